package zAsXiNVeWIEH3wue02U17RrB;

/**
 * Supplies an identifier string for implementations to define.
 */
public interface IdentifierProvider {
    String getIdentifier();
}
