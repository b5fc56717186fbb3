/*
 * A checked exception that carries a message and an optional detail string; detail stays null when
 * the one-argument constructor is used.
 */
package unnamed;

public final class ApiException extends Exception {
    private String detail;

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(String detailMessage, String detail) {
        super(detailMessage);
        this.detail = detail;
    }

   
}
