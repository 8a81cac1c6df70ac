// Part of the replacement for the app's API server: a stand-in for its push server
// (HttpUrlManager.getSocketUrl(), http://socket.example:8337/), a Socket.IO server (netty-socketio).
// A connection names its account in the query ("account=…"); the API server emits to an account's
// connections the events whose names are the app's counters: emmtAddFriend, emmtNewSequare.
package apiserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.List;

public class PushServer {

    private static SocketIOServer server;

    static void start() {
        Configuration config = new Configuration();
        config.setHostname("socket.example");
        config.setPort(8337);
        config.getSocketConfig().setReuseAddress(true); // as the JDK's servers: a new run binds while old connections wait
        server = new SocketIOServer(config);
        server.start();
    }

    /** The connections that name the account. */
    public static List<SocketIOClient> clients(String account) {
        List<SocketIOClient> clients = new ArrayList<>();
        for (SocketIOClient client : server.getAllClients()) {
            if (account.equals(client.getHandshakeData().getSingleUrlParam("account"))) {
                clients.add(client);
            }
        }
        return clients;
    }

    static void emit(String account, String event) {
        for (SocketIOClient client : clients(account)) {
            client.sendEvent(event);
        }
    }

    /** Closes every connection, as when the phones' processes end. */
    public static void disconnectAll() {
        for (SocketIOClient client : server.getAllClients()) {
            client.disconnect();
        }
    }
}
