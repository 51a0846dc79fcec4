/*
 * Single-method contract that supplies an identifier string on request.
 */
package app.ads;

public interface IdentifierProvider {
    String getIdentifier();
}
