/*
 * Carries an error id and message as a mutable pair that starts as 0 and null until the setters
 * run; toString prints the id first, then the quoted message.
 */
package app.ads;

/**
 * Ошибка.
 */
public final class AdResponseError {
    /**
     * Сообщение ошибки.
     */
    private String message;
    /**
     * ID
     */
    private int id;

    public String getMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "AdResponseError{" +
                "id=" + id +
                ", message='" + message + '\'' +
                '}';
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
