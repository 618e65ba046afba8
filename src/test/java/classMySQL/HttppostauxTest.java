/*
 * Checks that getserverdata returns null when the server address in the "servidor" property
 * refuses the connection.
 */
package classMySQL;

import static org.junit.Assert.assertNull;

import java.net.ServerSocket;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttppostauxTest {

    @Test
    public void devuelveNullSiNadieResponde() throws Exception {
        int libre;
        // Port 0 binds a free port; closing the socket leaves that port with no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            libre = s.getLocalPort();
        }
        System.setProperty("servidor", "http://127.0.0.1:" + libre);
        // Only the path of the given URL is used, because the host is replaced by the property.
        assertNull(new Httppostaux().getserverdata(new ArrayList<NameValuePair>(), "http://app-server.example/appMovil/acces.php"));
    }
}
