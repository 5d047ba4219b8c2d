package unnamed;

/**
 * Receives the text of an HTTP response fetched by {@link HttpFetcher}.
 */
public class ResponseListener {

    /**
     * Processes an HTTP server response.
     * @param respond The response, or null if none could be read
     */
    public void onResponse(String respond) {
    }

}
