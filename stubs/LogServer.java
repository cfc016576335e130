/*
 * Stand-in for the log server, so that the library can be tried here: started with
 * `java stubs/LogServer.java [port]` (default 18080, the port logsdk.properties names), on localhost
 * only. Every GET or POST to a path ending in /api/log.aspx is a log: its fields come from the query
 * string and the form body; it is printed as one line and answered with its number.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class LogServer {
    private static int mCount = 0;

    public static void main(String[] args) throws IOException {
        int _port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer _server = HttpServer.create(new InetSocketAddress("localhost", _port), 0);
        _server.createContext("/", LogServer::handle);
        _server.start();
        System.out.println("log server on http://localhost:" + _port);
    }

    private static synchronized void handle(HttpExchange _exchange) throws IOException {
        String _path = _exchange.getRequestURI().getPath();
        String _method = _exchange.getRequestMethod();
        if (!_path.endsWith("/api/log.aspx") || !("GET".equals(_method) || "POST".equals(_method))) {
            answer(_exchange, 404, "");
            return;
        }
        Map<String, String> _fields = new LinkedHashMap<>();
        readFields(_exchange.getRequestURI().getRawQuery(), _fields);
        readFields(new String(_exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), _fields);
        if (!_fields.containsKey("type")) {
            answer(_exchange, 200, "{\"result\":-1}");
            return;
        }
        int _seq = ++mCount;
        System.out.println(_seq + " " + _path + " " + _fields);
        answer(_exchange, 200, "{\"result\":0,\"seq\":" + _seq + "}");
    }

    private static void readFields(String _encoded, Map<String, String> _fields) throws IOException {
        if (_encoded == null || _encoded.isEmpty()) {
            return;
        }
        for (String _pair : _encoded.split("&")) {
            int _eq = _pair.indexOf('=');
            String _name = _eq < 0 ? _pair : _pair.substring(0, _eq);
            String _value = _eq < 0 ? "" : _pair.substring(_eq + 1);
            _fields.put(URLDecoder.decode(_name, "UTF-8"), URLDecoder.decode(_value, "UTF-8"));
        }
    }

    private static void answer(HttpExchange _exchange, int _status, String _text) throws IOException {
        byte[] _bytes = _text.getBytes(StandardCharsets.UTF_8);
        _exchange.sendResponseHeaders(_status, _bytes.length == 0 ? -1 : _bytes.length);
        try (OutputStream _out = _exchange.getResponseBody()) {
            _out.write(_bytes);
        }
    }
}
