/*
 * Drives a request-and-reply exchange over one socket: connect, send request lines, read reply
 * lines with readLine, then read the file bytes straight from inputStream. Lines go out through a
 * buffered euc-kr writer, while replies are read unbuffered, so no bytes beyond a line are
 * consumed.
 */
package kr.co.valreto.android.orangefilev2.common;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Blocking euc-kr line client for the download servers. After the reply lines, inputStream carries
 * the raw file bytes.
 */
public class SocketClient {
    private static final int TIMEOUT = 10000;

    /**
     * Starts unconnected, so isConnected is false until connect succeeds.
     */
    public Socket socket = new Socket();
    public InputStream inputStream;
    private BufferedWriter writer;

    /** Does nothing when already connected. */
    public void connect(String host, int port) throws IOException {
        if (isConnected()) {
            return;
        }
        // A fresh socket every time, since a closed socket cannot be reused.
        socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), TIMEOUT);
        // Every later read, including of the file bytes through inputStream, gives up after 10 s.
        socket.setSoTimeout(TIMEOUT);
        inputStream = socket.getInputStream();
        writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "euc-kr"));
    }

    public boolean isConnected() {
        return socket.isConnected() && !socket.isClosed();
    }

    public void send(String line) throws IOException {
        // Requires connect first, which creates writer.
        writer.write(line);
        writer.newLine();
        writer.flush();
    }

    /**
     * Reads one reply line byte by byte, so no file bytes after it are taken from inputStream.
     * Returns "" on timeout or end of stream.
     */
    public String readLine() {
        try {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = inputStream.read()) != -1 && b != '\n') {
                // Carriage returns are dropped, so "OK\r\n" reads as "OK".
                if (b != '\r') {
                    line.write(b);
                }
            }
            return line.toString("euc-kr");
        } catch (IOException e) {
            return "";
        }
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
