/*
 * Drives a single download through static state that every caller shares. begin stores the item,
 * resets the sockets and counters, creates fresh timers and starts a thread that runs
 * StartDownloadRunnable. That thread checks the item server and prepares the local file.
 * runDownloadFlow then gets a key and a file server address from the item server, connects to that
 * server and streams the file into downloadDir. While bytes arrive, the progress timer posts
 * DownloadProgressTask to uiHandler every second, and that task calls completeDownload at 100
 * percent. The volatile downloading flag is the switch that the read loop, ping and progress tasks
 * all check.
 */
package kr.co.valreto.android.orangefilev2.download3;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.Timer;

import kr.co.valreto.android.orangefilev2.MainActivity;
import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.SocketClient;
import kr.co.valreto.android.orangefilev2.common.StorageUtil;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

public class DownloadManager {
    /**
     * Adapter row index handed to ProgressTimerTask. DownloadProgressTask measures the item at
     * that row, not currentItem.
     */
    public static int progressIndex;
    /**
     * Set true by downloadFile and false by completeDownload and cancelDownload. It is volatile
     * because the download thread, the timer threads and tasks on the UI thread all read it.
     */
    public static volatile boolean downloading;
    public static Thread downloadThread;
    /**
     * Most steps clear this on entry. If it is still non-empty when they finish, they pass it to
     * sendUiMessage.
     */
    public static String lastError;
    // 다운로드 현황을 체크하는 타이머 입니다.
    private static Timer progressTimer;
    // 서버와 연결을 체크하는 타이머
    private static Timer pingTimer;
    private static SocketClient connectSocket;
    private static SocketClient itemSocket;
    private static SocketClient downloadSocket;
    private static int sessionCount;
    public static String userId;
    /**
     * Item being downloaded, set by begin. The network steps fill in its secureKey, serverIp,
     * serverPort, fileSizeRead and reserved2.
     */
    static DownloadItem currentItem;
    /**
     * Ring of ten per-tick byte counts used for the speed average. sampleIndex is the next slot to
     * write, and sampleCount is how many slots hold data, capped at 10.
     */
    static long[] speedSamples;
    /**
     * Bytes received in this session. The download thread adds to it and DownloadProgressTask
     * reads it once per second, hence volatile.
     */
    static volatile long totalBytes;
    /**
     * Value of totalBytes at the previous progress tick, so each tick stores only the difference.
     */
    static long lastTotalBytes;
    static int sampleIndex;
    static int sampleCount;
    /**
     * Directory holding the partial file under localFileName and, after completion, the renamed
     * file under fileName.
     */
    public static String downloadDir;
    private static int sessionState;
    static MessageHandler uiHandler;

    static {
        progressIndex = 0;
        DownloadManager.downloading = false;
        DownloadManager.downloadThread = null;
        DownloadManager.lastError = "";
        DownloadManager.connectSocket = new SocketClient();
        DownloadManager.itemSocket = new SocketClient();
        DownloadManager.downloadSocket = new SocketClient();
        DownloadManager.sessionCount = 0;
        DownloadManager.userId = "";
        DownloadManager.currentItem = null;
        DownloadManager.speedSamples = new long[] { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L };
        DownloadManager.totalBytes = 0L;
        DownloadManager.lastTotalBytes = 0L;
        DownloadManager.sampleIndex = 0;
        DownloadManager.sampleCount = 0;
        DownloadManager.downloadDir = "";
        DownloadManager.sessionState = 0;
        // Built at class load with whatever MainActivity.instance holds at that moment. The
        // no-argument Handler constructor binds to the looper of the thread that loads this class.
        DownloadManager.uiHandler = new MessageHandler(MainActivity.instance);
    }

    /**
     * Sends one command on the item socket if it is connected, and only "c" also posts a what=2
     * message carrying "c". A null or closed socket or a send exception is only logged, and the
     * method returns nothing either way.
     */
    public static void sendItemMessage(String message) {
        try {
            if (DownloadManager.itemSocket != null) {
                // 소켓이 열려있는 경우 메시지를 보냅니다.
                if (DownloadManager.itemSocket.isConnected()) {
                    DownloadManager.itemSocket.send(message);
                    if (message.equals("c")) {
                        Message msg = DownloadManager.uiHandler.obtainMessage();
                        msg.what = 2;
                        msg.obj = message;
                        DownloadManager.uiHandler.sendMessage(msg);
                    }

                    return;
                }

                // 소켓이 열려있지 않은 경우
                Logger.log("sendItemServer mItemSocket Closed");
            } else {
                Logger.log("mItemSocket null");
            }
        } catch (Exception e) {
            Logger.log("sendItemServer Exception : " + e.getMessage());
        }
    }

    /**
     * Must run first for each item. resetState replaces all three sockets, and new Timer objects
     * are needed because cancelTimers leaves the old ones cancelled, and a cancelled Timer cannot
     * schedule again.
     */
    public static void begin(DownloadItem item) {
        DownloadManager.currentItem = item;
        resetState();
        sessionState = 0;
        progressTimer = new Timer();
        pingTimer = new Timer();
        DownloadManager.downloadThread = new Thread(new StartDownloadRunnable());
        DownloadManager.downloadThread.start();
    }

    /**
     * Posts what=2 first, then fires ProgressTimerTask for this row every second after a
     * one-second delay. progressTimer must be the fresh one created by begin.
     */
    private static void startProgressTimer(int index) {
        uiHandler.sendEmptyMessage(2);
        progressTimer.scheduleAtFixedRate(new ProgressTimerTask(index), 1000L, 1000L);
    }

    /**
     * Wraps the text in a what=1 message on uiHandler, so the download thread can report to
     * MainActivity without touching it directly.
     */
    private static void sendUiMessage(final String message) {
        Message msg = uiHandler.obtainMessage();
        msg.what = 1;
        msg.obj = message;
        uiHandler.sendMessage(msg);
    }

    /**
     * Asks the item server on port 9992 for this item and stores the returned secure key, file
     * server IP and port on currentItem. connectOrangeServer and checkOrangeFileConnection both
     * need those values. On success it also starts the ping timer.
     */
    public static boolean connectItemServer() {
        boolean bOK = true;

        DownloadManager.lastError = "";
        try {
            try {
                // Request fields in order: a fresh random key, user id, the orange field, server
                // nick, file name and folderAttr. folderAttr must parse as an int, or the catch
                // below returns false.
                String body = String.format("MOBI/mkus %s|%s|%d|%s|%s|%d", AppConfig.createRandomKey(), DownloadManager.userId, DownloadManager.currentItem.orange, DownloadManager.currentItem.serverNick, DownloadManager.currentItem.fileName, Integer.parseInt(DownloadManager.currentItem.folderAttr));
                if (DownloadManager.itemSocket == null) {
                    DownloadManager.itemSocket = new SocketClient();
                }
                DownloadManager.itemSocket.connect(AppConfig.itemServerHost, 9992);
                if (!DownloadManager.itemSocket.isConnected()) {
                    DownloadManager.lastError = "ITEM 서버 연결 실패";
                    // Returns made inside this try skip the lastError check at the end, so among
                    // them only the "false" branch below passes its message to sendUiMessage.
                    return false;
                }

                DownloadManager.itemSocket.send(body);
                String result = DownloadManager.itemSocket.readLine();
                Logger.log("socket write : " + body);
                Logger.log("socket read : " + result);
                if (result.length() <= 0) {
                    DownloadManager.lastError = "ITEM 서버 연결 실패";
                    Logger.log(DownloadManager.lastError);
                    return false;
                }

                // The fields read are status at 0, secure key at 1, IP at 3 and port at 4, so five
                // are needed. A reply of two to four fields passes this check, then throws at
                // lines[3] or lines[4] and ends in the catch.
                String[] lines = result.split("\\|");
                if (lines.length < 2) {
                    DownloadManager.lastError = "프로토콜이 일치하지 않습니다.";
                    Logger.log(DownloadManager.lastError);
                    return false;
                }

                // 다운로드가 불가능한 경우
                if (lines[0].equals("false")) {
                    DownloadManager.lastError = lines[1];
                    sendUiMessage(DownloadManager.lastError);
                    return false;
                }

                DownloadManager.currentItem.secureKey = lines[1];
                DownloadManager.currentItem.serverIp = lines[3];
                DownloadManager.currentItem.serverPort = lines[4];
            } catch (Exception e) {
                // bOK turns false but lastError stays empty, so no message is posted for a parse
                // or I/O failure.
                Logger.error("connectItem #1 : " + e.getMessage());
                bOK = false;
            }

            if (bOK) {
                // 1초뒤에 5초 간격으로 Ping을 전송합니다.
                try {
                    // A cancelled pingTimer would throw IllegalStateException here, and this catch
                    // only logs it.
                    pingTimer.scheduleAtFixedRate(new PingTask(), 1000L, 5000L);
                } catch (Exception e) {
                    Logger.error("connectItem #1 : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Logger.error("connectItem #2 : " + e.getMessage());
        }

        if (!DownloadManager.lastError.equals("")) {
            sendUiMessage(DownloadManager.lastError);
        }
        return bOK;
    }

    /**
     * Runs on the download thread and appends to the partial file from its current length. It
     * returns when the stream ends, the declared size is reached, downloading turns false, or an
     * exception occurs, and an exception goes to cancelDownload. Completion itself is handled by
     * the progress timer, not here.
     */
    public static void downloadFile() {
        DownloadManager.downloading = true;
        Logger.log("Start File Download : " + DownloadManager.currentItem.localFileName);

        long cacheFilesize = StorageUtil.getLocalFilesize(DownloadManager.downloadDir, DownloadManager.currentItem.localFileName);
        // Parsed outside the try, so a non-numeric fileSize propagates out of downloadFile instead
        // of reaching cancelDownload.
        long origFilesize = Long.parseLong(DownloadManager.currentItem.fileSize);

        RandomAccessFile raf = null;
        try {
            if (downloadSocket.isConnected()) {
                raf = new RandomAccessFile(DownloadManager.downloadDir + "/" + DownloadManager.currentItem.localFileName, "rw");
                // Matches fileSizeRead, which checkDownloadFile set from the same file and
                // checkOrangeFileConnection reported to the server.
                long startOffset = raf.length();
                raf.seek(startOffset);
                int bytesRead = 0;
                // Each read returns at most 204800 bytes, whatever the server sends at once.
                byte[] buffer = new byte[204800];
                boolean writeFinished = false;
                startProgressTimer(DownloadManager.progressIndex);
                // The flag is checked only between reads, so a cancel takes effect after the
                // current blocking read returns.
                while (DownloadManager.downloading) {
                    // 서버로부터 데이터를 받습니다
                    bytesRead = downloadSocket.inputStream.read(buffer);
                    // 스트림이 끝난 경우
                    if (bytesRead == -1) {
                        break;
                    }

                    // Counts only bytes read in this session, for the speed samples. startOffset
                    // also includes bytes kept from an earlier attempt.
                    DownloadManager.totalBytes += bytesRead;
                    // 예외 대상이 아니면 음양 변환
                    if(!DownloadManager.currentItem.localOnly && !DownloadManager.userId.equals("sampleuser") && !DownloadManager.userId.equals("demouser")) {
                        // 10K 이전 까지만 음양변환
                        if (startOffset < 10240) {
                            // Only file positions below 10240 are XORed. For example, with
                            // startOffset 8192 and 4096 bytes read, x runs 0 to 2047 (positions
                            // 8192 to 10239), and the other 2048 bytes are written unchanged.
                            for (int x = 0; x < bytesRead; x++) {
                                // 음양변환 : XOR 01101111
                                if (x + startOffset < 10240) {
                                    buffer[x] = (byte) (buffer[x] ^ 0x6f);
                                }
                            }
                        }
                    }

                    startOffset += bytesRead;

                    // 기록합니다.
                    raf.write(buffer, 0, bytesRead);

                    // 기록이 완료되었습니다.
                    if (startOffset >= origFilesize) {
                        // Stops as soon as the offset reaches the declared size, without waiting
                        // for the server to close the stream.
                        writeFinished = true;
                        break;
                    }
                }

                // 기록이 완료가 되었을 때
                if (writeFinished) {
                    // XORing the same head again restores those bytes, so the finished file holds
                    // its first 10240 bytes as received. This condition must match the one in the
                    // loop so that each head byte is XORed exactly twice.
                    if(!DownloadManager.currentItem.localOnly && !DownloadManager.userId.equals("sampleuser") && !DownloadManager.userId.equals("demouser")) {
                        // 10K 까지만 양음변환
                        raf.seek(0L);
                        byte[] headBuffer = new byte[10240];
                        int headBytes = raf.read(headBuffer, 0, 10240);
                        for (int y = 0; y < headBytes; y++) {
                            // 양음변환 : XOR 01101111
                            headBuffer[y] = (byte) (headBuffer[y] ^ 0x6f);
                        }
                        raf.seek(0L);
                        raf.write(headBuffer, 0, headBytes);
                    }
                    Logger.log("End File Download : " + DownloadManager.currentItem.fileName);
                }
                raf.close();
                return;
            } else {
                // lastError is set here but not passed to sendUiMessage.
                DownloadManager.lastError = DownloadManager.currentItem.serverNick + " 서버 연결 실패 #1";
                return;
            }
        } catch (Exception e) {
            Logger.log("download exception : " + e.getMessage());
            cancelDownload();
        } finally {
            // The download socket and the file are closed on every path, including the
            // not-connected one.
            downloadSocket.close();
            try {
                if (raf != null) raf.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Called by DownloadProgressTask on the UI thread once the on-disk size reaches 100 percent.
     * It reports completion to the item server, renames the partial file to its real name, then
     * clears downloading and stops both timers.
     */
    public static void completeDownload() {
        Logger.log("--- 다운로드 완료");
        String s = "o";
        // 제휴 콘텐츠
        if (DownloadManager.currentItem.coopType.equals("C")) {
            Logger.log("제휴컨텐츠 : a:" + DownloadManager.currentItem.extra4);
            s = "a:" + DownloadManager.currentItem.extra4;
        }

        // 다운로드 완료 메시지 전송
        DownloadManager.sendItemMessage(s);

        // 임시 파일명을 원래 파일명으로 변경합니다
        String dest = DownloadManager.downloadDir;
        // Same condition as the XOR in downloadFile. For localOnly items and the two exempt user
        // ids, the file keeps localFileName.
        if(!DownloadManager.currentItem.localOnly && !DownloadManager.userId.equals("sampleuser") && !DownloadManager.userId.equals("demouser")) {
            File tempFile = new File(dest + "/" + DownloadManager.currentItem.localFileName);
            File destFile = new File(dest + "/" + DownloadManager.currentItem.fileName);
            // isInsideDir runs first, so a fileName that resolves outside downloadDir, such as one
            // containing "../", is not renamed. If renameTo returns false, nothing is logged and
            // the partial name stays.
            if (isInsideDir(dest, destFile) && tempFile.renameTo(destFile)) {
                Logger.log("file rename finished");
            }
        }

        sendUiMessage("다운로드완료\n" + DownloadManager.currentItem.fileName);
        DownloadManager.downloading = false;
        cancelTimers();
    }

    /**
     * Can be called from any thread. Clearing downloading stops the read loop after its current
     * read, and the list row is refreshed through uiHandler after the timers are cancelled.
     */
    public static void cancelDownload() {
        Logger.log("--- 다운로드 취소");
        DownloadManager.sendItemMessage("c");
        DownloadManager.downloading = false;
        cancelTimers();
        uiHandler.post(new RefreshOnCancelRunnable());
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * Last step before streaming. On the already connected download socket it sends the item's
     * folder and name, secure key and the byte count already on disk, then reads one reply. It
     * returns true when the socket is open and the reply allows the transfer.
     */
    private static boolean checkOrangeFileConnection() {
        Logger.log("---checkConnectOrangeFile() : " + DownloadManager.currentItem.fileName);
        boolean bOk = false;
        try {
            String ran = AppConfig.createRandomKey();
            DownloadManager.lastError = "";
            // "%s\\%s" in Java source is one literal backslash, so folder and file name are joined
            // as folder\fileName. fileSizeRead must parse as a long, and checkDownloadFile sets it
            // before this runs.
            String message = String.format("MOBI/dnfl %s|%s|%s\\%s|%d|%s|%d", ran, DownloadManager.userId, DownloadManager.currentItem.folder, DownloadManager.currentItem.fileName, DownloadManager.currentItem.orange, DownloadManager.currentItem.secureKey, Long.parseLong(DownloadManager.currentItem.fileSizeRead));
            Logger.log("checkConnectOrangeFile socket write : " + message);
            if (DownloadManager.downloadSocket.socket.isClosed()) {
                DownloadManager.lastError = DownloadManager.currentItem.serverNick + " 서버 연결 실패 #1";
                Logger.log(DownloadManager.lastError);
                bOk = false;
            } else {
                Logger.log("연결되어 있음");
                bOk = true;
            }

            if (bOk) {
                DownloadManager.downloadSocket.send(message);
                String result = DownloadManager.downloadSocket.readLine();
                Logger.log("checkConnectOrangeFile socket read : " + result);
                if (result.length() <= 0) {
                    DownloadManager.lastError = DownloadManager.currentItem.serverNick + " 서버 연결 실패 #2";
                    return false;
                }

                String[] sResult = result.split("\\|");
                Logger.log("randKey : " + ran);
                Logger.log("result[0] : " + sResult[0]);
                Logger.log("result[1] : " + sResult[1]);
                // bOk is already true from the socket check, so only "no", "mk" and "re" make this
                // return false. A reply with fewer than 2 fields throws, and the catch returns false.
                if (sResult[1].equals("ok") && sResult[0].equals(ran)) {
                    Logger.log("debug #1 : " + sResult[1]);
                    bOk = true;
                }

                // For "no" and "mk", the optional third field becomes lastError and is passed to
                // sendUiMessage at the end.
                if (sResult[1].equals("no")) {
                    if (sResult.length > 2) {
                        DownloadManager.lastError = sResult[2];
                    }

                    bOk = false;
                }

                if (sResult[1].equals("mk")) {
                    if (sResult.length > 2) {
                        DownloadManager.lastError = sResult[2];
                    }
                    bOk = false;
                }

                // 오렌지 갯수가 변경된 경우
                if (sResult[1].equals("re")) {
                    DownloadManager.lastError = "오렌지 갯수가 변경되었습니다.\n서버 목록을 다시 갱신 후 시도해주세요";
                    bOk = false;
                }
            }

        } catch (Exception e) {
            Logger.error("checkConnectOrangeFile #1 : " + e.getMessage());
            bOk = false;
        }

        if (!DownloadManager.lastError.equals("")) {
            sendUiMessage(DownloadManager.lastError);
        }

        return bOk;
    }

    /**
     * Example: fileSize 1000 with a 400-byte local file sets fileSizeRead to "400" and returns
     * true, so downloadFile appends from byte 400. A local file of 1000 bytes or more returns
     * false. A missing file is created empty with fileSizeRead "0", and a failed create returns
     * false.
     */
    static boolean checkDownloadFile() {
        Logger.log("START checkDownloadFile() : " + DownloadManager.currentItem.fileName);

        if (StorageUtil.isFileExist(DownloadManager.downloadDir, DownloadManager.currentItem.localFileName)) {
            long localSize = StorageUtil.getLocalFilesize(DownloadManager.downloadDir, DownloadManager.currentItem.localFileName);
            DownloadManager.currentItem.fileSizeRead = Long.toString(localSize);
            if (Long.parseLong(DownloadManager.currentItem.fileSize) <= localSize) {
                sendUiMessage("이미 다운받은 파일입니다.");
                return false;
            }
        } else {
            if (!StorageUtil.createFile(DownloadManager.downloadDir, DownloadManager.currentItem.localFileName)) {
                Logger.log("파일생성실패2 : " + DownloadManager.currentItem.localFileName);
                return false;
            } else {
                DownloadManager.currentItem.fileSizeRead = "0";
            }
        }

        Logger.log("END checkDownloadFile() : " + DownloadManager.currentItem.localFileName);
        return true;
    }

    /**
     * First check on the download thread. It succeeds only when the reply has at least three
     * fields, echoes the random key in field 1, does not start with "false" and carries an integer
     * in field 2, which is stored in reserved2.
     */
    static boolean checkOrangeItem() {
        boolean bOK = false;
        try {
            try {
                DownloadManager.lastError = "";
                if (DownloadManager.itemSocket == null) {
                    DownloadManager.itemSocket = new SocketClient();
                }

                DownloadManager.itemSocket.connect(AppConfig.itemServerHost, 9992);
                String ran = AppConfig.createRandomKey();
                String body = String.format("MOBI/chki %s|%s", ran, DownloadManager.userId);
                Logger.log("socket write : " + body);
                DownloadManager.itemSocket.send(body);
                String result = DownloadManager.itemSocket.readLine();
                Logger.log("socket read : " + result);
                if (result.length() > 0) {
                    String[] sResult = result.split("\\|");
                    // 프로토콜이 일치하지 않는 경우
                    if (sResult.length < 3) {
                        DownloadManager.lastError = "프로토콜이 일치하지 않습니다 #10001";
                    } else if (ran.equals(sResult[1])) {
                        // 다운로드가 불가능한 경우
                        if (sResult[0].equals("false")) {
                            // A "false" reply only logs field 2 and leaves lastError empty, so
                            // nothing is posted.
                            Logger.log(sResult[2]);
                        } else {
                            // Integer형 이기 때문에 수신하지 못 할 경우 예외처리가 필요함
                            DownloadManager.currentItem.reserved2 = Integer.parseInt(sResult[2]);
                            bOK = true;
                        }
                    } else {
                        // 프로토콜이 일치하지 않는 경우
                        DownloadManager.lastError = "프로토콜이 일치하지 않습니다 #10002";
                    }
                } else {
                    DownloadManager.lastError = "ITEM 서버 연결 실패";
                }
            } catch (Exception e) {
                Logger.error("checkOrangeItem #1 : " + e.getMessage());
            }
        } catch (Exception e) {
            Logger.error("checkOrangeItem #2 : " + e.getMessage());
        }

        if (!DownloadManager.lastError.equals("")) {
            sendUiMessage(DownloadManager.lastError);
        }

        return bOK;
    }

    /**
     * Connects to the IP and port that connectItemServer stored. A non-numeric port or a connect
     * exception gets the "#2" message, and a socket that stays unconnected gets "#1".
     */
    private static boolean connectOrangeServer() {
        boolean bOK = false;
        try {
            DownloadManager.lastError = "";
            DownloadManager.downloadSocket.connect(DownloadManager.currentItem.serverIp, Integer.parseInt(DownloadManager.currentItem.serverPort));
            if (!DownloadManager.downloadSocket.isConnected()) {
                DownloadManager.lastError = DownloadManager.currentItem.serverNick + " 서버 연결 실패#1";
                Logger.log("연결실패");
                bOK = false;
            } else {
                Logger.log("연결성공#2");
                bOK = true;
            }
        } catch (Exception e) {
            Logger.error("connectOrangeServer #1 : " + e.getMessage());
            DownloadManager.lastError = DownloadManager.currentItem.serverNick + " 서버 연결 실패#2";
        }

        if (!DownloadManager.lastError.equals("")) {
            sendUiMessage(DownloadManager.lastError);
        }

        return bOK;
    }

    /**
     * Each step relies on the one before: connectItemServer supplies the address and key,
     * connectOrangeServer opens the socket, and checkOrangeFileConnection asks to start. Any
     * failure reports "c", stops the timers and refreshes the row. Success streams the file on
     * this same thread.
     */
    static void runDownloadFlow() {
        boolean bOK = false;

        // 아이템서버에 접속합니다
        if (connectItemServer()) {
            // 오렌지에 접속합니다
            if (connectOrangeServer()) {
                // 다운로드가능 여부를 확인합니다
                if (checkOrangeFileConnection()) {
                    bOK = true;
                }
            }
        }

        if (!bOK) {
            // 서버로 접속 실패 메시지를 전송
            sendItemMessage("c");
            cancelTimers();
        }

        if (bOK) {
            downloadFile();
        } else {
            uiHandler.post(new RefreshAfterCheckRunnable());
        }
    }

    /**
     * Closes and replaces all three sockets so nothing from the previous item is reused. It also
     * zeroes the speed ring and byte counters so the first tick of the new download starts from
     * zero.
     */
    private static void resetState() {
        if (DownloadManager.connectSocket != null) {
            DownloadManager.connectSocket.close();
            DownloadManager.connectSocket = null;
        }
        DownloadManager.connectSocket = new SocketClient();

        if (DownloadManager.itemSocket != null) {
            DownloadManager.itemSocket.close();
            DownloadManager.itemSocket = null;
        }
        DownloadManager.itemSocket = new SocketClient();

        if (DownloadManager.downloadSocket != null) {
            DownloadManager.downloadSocket.close();
            DownloadManager.downloadSocket = null;
        }
        DownloadManager.downloadSocket = new SocketClient();


        for (int i = 0; i < DownloadManager.speedSamples.length; i++) {
            DownloadManager.speedSamples[i] = 0;
        }
        DownloadManager.totalBytes = 0;
        DownloadManager.lastTotalBytes = 0;
        DownloadManager.sampleIndex = 0;
        DownloadManager.sampleCount = 0;
    }

    /**
     * Both paths are made canonical, so ".." and symbolic links are resolved before comparing. The
     * trailing separator stops a sibling from matching: with dir /data/dl, /data/dl2/x fails while
     * /data/dl/x passes. An I/O error counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir + "/").getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            Logger.log("path check exception : " + e.getMessage());
            return false;
        }
    }

    /**
     * Either timer is null before the first begin. Cancelling does not remove a
     * DownloadProgressTask already posted to uiHandler, and that task checks downloading before
     * doing anything.
     */
    static void cancelTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (pingTimer != null) {
            pingTimer.cancel();
        }
    }

    /**
     * Forwards each message to MainActivity.processMessage. It holds the activity weakly, so
     * queued messages are dropped once the activity has been collected.
     */
    public static class MessageHandler extends Handler {
        private final WeakReference<MainActivity> activity;

        public MessageHandler(MainActivity activity) {
            this.activity = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = this.activity.get();
            if (activity == null) return;
            activity.processMessage(msg);
        }
    }
}
