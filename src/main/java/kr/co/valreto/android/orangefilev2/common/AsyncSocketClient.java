/*
 * Keeps one long-lived text connection to a server, with all blocking work off the caller's
 * thread: ConnectThread opens the socket and writes the first line, then ReceiveThread reads lines
 * until the stream ends or fails. The socket, reader and writer fields are shared by these threads
 * and by close(), which any of them may call. A caller sets the handler, then calls send or
 * connect; send writes directly only once a socket exists. Each received line reaches the handler
 * tagged with prefix.
 */
package kr.co.valreto.android.orangefilev2.common;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Runs a line-based euc-kr text exchange on background threads. Results go to handler: what 0 for
 * failures, and what 3 for each received line, sent as prefix + "^" + line.
 */
public class AsyncSocketClient {


    /**
     * Null until ConnectThread creates it and again after close(); send and ConnectThread both
     * test it to decide whether a connection must be opened.
     */
    private Socket socket;
    private ReceiveThread receiver = null;
    private ConnectThread sender = null;
 
    private Handler handler;
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private final int timeout = 3000;
    private SocketAddress address;
    
    private BufferedReader reader = null;
    private BufferedWriter writer = null;
    
    /**
     * Put before "^" in every line handed to the handler, the same form AppConfig.decodeMessage
     * splits.
     */
    public String prefix = "";
    public String field2 = "";
    public String field3 = "";
    public String field4 = "";
    public String field5 = "";

	
	/**
	 * Connects the socket, starts the receiver and sends the first message.
	 */
	private class ConnectThread extends Thread {
		private final String message;
		
		
		public ConnectThread(String _message) {
			message = _message;
			
			
		}
		
		public void run() {
			try {
				// If a socket already exists this does nothing, so a second connect() call sends
				// no message.
				if( socket == null ) {
					socket = new Socket();
					// Set before connecting so every read in ReceiveThread returns within 3 s,
					// letting the loop notice that close() has nulled the reader.
					socket.setSoTimeout(timeout);
					// Lingering on with 0 seconds makes close() reset the connection instead of
					// shutting it down gracefully.
					socket.setSoLinger(true,0);
					socket.connect(address,timeout);
					// Only the writer is made here; ReceiveThread builds the reader itself once it
					// starts.
					writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "euc-kr"));	// KSC5601
	
					
					
					receiver = new ReceiveThread();	
					receiver.start();
	
					// message may be null, in which case the connection is opened and nothing is
					// written.
					if( writer != null && message != null ) {
						writer.write(message);
						writer.newLine();
						writer.flush();
					}
				}
			}
			catch(Exception e) {
				 // A failed connect closes any partial socket and reports what 0 to the handler.
				 close();
				 Message msg = handler.obtainMessage();
		         msg.what = 0;
		         msg.obj = "F|소켓연결 실패";
		         handler.sendMessage(msg);
			}
		}
	}
    
    
	/**
	 * Reads lines from the socket and forwards each one to the handler.
	 */
	
	private class ReceiveThread extends Thread {
		/**
		 * Cleared only on an IOException, which also breaks out of the loop.
		 */
		boolean running = false;
		String line = "";
		
		public ReceiveThread() {
			
		}
		
		public void run() {
			try {
				if(socket != null) {
					running = true;
					reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "euc-kr"));
					while (running) {
						// The read timeout throws SocketTimeoutException, which is an
						// InterruptedIOException. It must be caught before IOException for the
						// loop to keep running.
						try {
							// close() has nulled the reader, so the loop ends here too.
							if(reader == null) break;
							line = reader.readLine();
							// null means the server closed the stream. The loop then ends and the
							// socket is closed without sending any handler message.
							if(line == null) break;
							else
							{
								 Message msg = handler.obtainMessage();
						         msg.what = 3;
						         msg.obj = prefix + "^" + line;
						         handler.sendMessage(msg);
							}
						}
						catch(InterruptedIOException e) {
							// read timed out; keep waiting
						}
						catch (IOException e) {
							e.printStackTrace();
							Logger.log("IOException : " + e.getMessage());
							
			    			Message msg = handler.obtainMessage();
					        msg.what = 0;
					        msg.obj = "#2. 네트워크에 장애가 발생하였습니다.";
					        handler.sendMessage(msg);
							
							running = false;
							break;
						}
					}
					// Reached on end of stream or error; it also nulls the socket, so the next
					// send opens a new connection.
					close();
				}
			}
			catch (Exception e) {
	        	close();
	        }
		}
    }
    
    /**
     * Each field is nulled after closing, so repeat calls skip what is already closed and a later
     * connect() builds a new socket. The socket is closed first: that ends a read blocked in the
     * receive thread, which holds the reader's lock until then.
     */
    public void close() {
        try {
            if(socket != null) {
                socket.close();
                socket = null;
            }
            if(reader != null) {
                reader.close();
                reader = null;
            }
            if(writer != null) {
                writer.close();
                writer = null;
            }
        } catch(IOException e) {
        }
    }
    
	/**
	 * public setHandler 
	 * 
	 */
	
	public void setHandler(Handler h) {
		handler = h;
	}
	
	
    
    public AsyncSocketClient(String _serverIP, int _serverPort) {
        // The address is fixed per instance, so reconnecting after close() reaches the same
        // server.
        address = new InetSocketAddress(_serverIP, _serverPort);
    }

    /**
     * Connects with this first line, or writes it on the open connection. Returns at once.
     */
    public void send(final String message) {
        if (socket == null) {
            connect(message);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                try {
                    // writer is shared with ConnectThread; if it is null or already closed, the
                    // exception is only logged.
                    writer.write(message);
                    writer.newLine();
                    writer.flush();
                } catch (Exception e) {
                    Logger.log("send : " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Returns at once and the outcome arrives on the handler, so setHandler must be called first.
     */
    public void connect(String message) {
        // A new ConnectThread on every call; the field keeps only the latest one.
        sender = new ConnectThread(message);
        sender.start();
    }
}
