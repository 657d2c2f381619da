/*
 * Stand-in for the company's mail endpoint (app/CMApi/email.php), which cannot be reached here.
 * It takes the POST that EmailUsActivity sends (deviceId, sender_email, subject and message as
 * URL-encoded query parameters), delivers the mail by appending it to an outbox file, and answers
 * [{"message": ...}] telling what it did. Start it with:
 *   java stubs/com/evvaro/compman/stubs/MailEndpoint.java PORT OUTBOX_FILE
 * and point the app at it with -Dcompman.mail.url=http://127.0.0.1:PORT/app/CMApi/email.php
 */
package com.evvaro.compman.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class MailEndpoint {
    private final HttpServer server;

    private MailEndpoint(HttpServer server) {
        this.server = server;
    }

    /** Listens on 127.0.0.1 at the given port (0 picks a free one) and delivers into outbox. */
    public static MailEndpoint start(int port, final File outbox) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/CMApi/email.php", exchange -> {
            Map<String, String> mail = parameters(exchange.getRequestURI().getRawQuery());
            deliver(outbox, mail);
            String message = "Mail from " + mail.get("sender_email") + " delivered.";
            byte[] body = ("[{\"message\": \"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new MailEndpoint(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> parameters(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (query == null) return values;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }

    private static synchronized void deliver(File outbox, Map<String, String> mail) throws IOException {
        String entry = "Time: " + new Date() + "\nDevice ID: " + mail.getOrDefault("deviceId", "")
                + "\nFrom: " + mail.get("sender_email") + "\nSubject: " + mail.get("subject")
                + "\nMessage:\n" + mail.get("message") + "\n----\n";
        try (FileOutputStream out = new FileOutputStream(outbox, true)) {
            out.write(entry.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException {
        MailEndpoint endpoint = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Mail endpoint on http://127.0.0.1:" + endpoint.port() + "/app/CMApi/email.php, outbox " + args[1]);
    }
}
