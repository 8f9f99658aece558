// Stand-in for android.net.http.AndroidHttpClient, which the android-all jar no longer has: hands
// each request on to Apache HttpClient (org.apache.httpcomponents:httpclient). It connects over plain
// sockets only, as the code's URLs are plain http, and android-all's older org.apache.http.conn.ssl
// classes keep HttpClient's SSL socket factory from loading. It honours the JVM's proxy settings
// (http.proxyHost, http.proxyPort).
package android.net.http;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;

import java.io.IOException;
import java.net.ProxySelector;

public final class AndroidHttpClient {
    private final CloseableHttpClient mClient;

    private AndroidHttpClient(String userAgent) {
        mClient = HttpClients.custom().setUserAgent(userAgent)
                .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
                .setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()))
                .build();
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
