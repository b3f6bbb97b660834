// Stand-in for the registration server behind people_app/Onetime/. Run: java stubs/server/RegistrationServer.java PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RegistrationServer {
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    private final HttpServer http;

    public RegistrationServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/people_app/Onetime/register", this::register);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/people_app/Onetime/";
    }

    public void stop() {
        http.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        String token = "", imei = "";
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String value = URLDecoder.decode(field.substring(field.indexOf('=') + 1), StandardCharsets.UTF_8);
            if (field.startsWith("token=")) token = value;
            if (field.startsWith("imei=")) imei = value;
        }
        String answer = token.isEmpty() ? "token missing" : imei.isEmpty() ? "imei missing" : "success";
        if (answer.equals("success")) devices.put(token, imei);
        System.out.println("registration server: token=" + token + " imei=" + imei + " -> " + answer);
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("listening at " + new RegistrationServer(Integer.parseInt(args[0])).baseUrl());
    }
}
