// Stand-in for the game's server start (the real game can't be had here): the stand-in server with standard input as its console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Main {
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(System.out::println);
        System.out.println("Stand-in server ready: one overworld, an operator player at 0 64 0. Type commands, one a line.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) server.run(line);
        }
    }
}
