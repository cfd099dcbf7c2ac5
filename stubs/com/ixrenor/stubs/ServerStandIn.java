/*
 * Runs an HTTP server on a free loopback port picked by the system, so url is only known after
 * start. Each of the three routes builds a JSON object, and answer sends it as a 200 response
 * sized to its UTF-8 bytes and then closes the exchange.
 */
package com.ixrenor.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrenor.tlv.HexUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the terminal management server (TMS) and the processing server, on 127.0.0.1.
 * TMS: answers a reader config made of the request's query. Sale: approves up to 1000, declines
 * above, with a fresh approval code and an issuer response (tag 91). Advice: kept in advices.
 */
public class ServerStandIn {

    public final List<String> advices = new CopyOnWriteArrayList<>();
    public final String url;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    public ServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/telpo-tms/telpo-config/", this::config);
        server.createContext("/processing/emv/sale/", this::sale);
        server.createContext("/processing/emv/advice/", this::advice);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange aExchange) throws IOException {
        JsonObject config = new JsonObject();
        for (String pair : aExchange.getRequestURI().getQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            config.addProperty(parts[0], parts[1]);
        }
        config.remove("uniqueRequestId");
        answer(aExchange, config);
    }

    private void sale(HttpExchange aExchange) throws IOException {
        boolean approved = read(aExchange).get("amount").getAsBigDecimal().compareTo(new BigDecimal(1000)) <= 0;
        String code = approved ? "00" : "05";
        JsonObject status = new JsonObject();
        status.addProperty("authResponseCode", code);
        if (approved) {
            status.addProperty("authApprCode", String.format("%06d", random.nextInt(1000000)));
        }
        byte[] arpc = new byte[8];
        random.nextBytes(arpc);
        status.addProperty("emvIssuerResponse", "910A" + HexUtil.toHexString(arpc) + HexUtil.toHexString(code.getBytes()));
        answer(aExchange, status);
    }

    private void advice(HttpExchange aExchange) throws IOException {
        JsonObject advice = read(aExchange);
        advices.add(advice.toString());
        answer(aExchange, advice.getAsJsonObject("statusResponse"));
    }

    private static JsonObject read(HttpExchange aExchange) throws IOException {
        return JsonParser.parseString(new String(aExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void answer(HttpExchange aExchange, JsonObject aJson) throws IOException {
        byte[] bytes = aJson.toString().getBytes(StandardCharsets.UTF_8);
        aExchange.sendResponseHeaders(200, bytes.length);
        aExchange.getResponseBody().write(bytes);
        aExchange.close();
    }
}
