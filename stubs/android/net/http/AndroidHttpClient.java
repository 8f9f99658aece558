// Stand-in for android.net.http.AndroidHttpClient, which the android-all jar no longer has: hands
// each request on to Apache HttpClient (org.apache.httpcomponents:httpclient).
package android.net.http;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

public final class AndroidHttpClient {
    private final CloseableHttpClient mClient;

    private AndroidHttpClient(String userAgent) {
        mClient = HttpClients.custom().setUserAgent(userAgent).build();
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        return mClient.execute(request, responseHandler);
    }

    public void close() {
        try {
            mClient.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
