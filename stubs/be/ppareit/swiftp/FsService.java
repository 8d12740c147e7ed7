// Stand-in for SwiFTP's be.ppareit.swiftp.FsService (GPL app, not a published library): a small FTP server that
// serves the chosen folder (FsSettings.getChrootDir) on loopback, port FsSettings.getPortNumber(). Any user name and
// password log in; commands: USER PASS SYST PWD CWD CDUP TYPE PASV LIST NLST RETR STOR DELE SIZE NOOP QUIT. It
// broadcasts FTPSERVER_STARTED / FTPSERVER_FAILEDTOSTART / FTPSERVER_STOPPED like SwiFTP.
package be.ppareit.swiftp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FsService extends Service {
    private static ServerSocket listener;

    public static boolean isRunning() {
        return listener != null && !listener.isClosed();
    }

    /** 服务监听的地址(本机回环) */
    public static InetAddress getLocalInetAddress() {
        // Returns the loopback address the stub listens on, whereas SwiFTP's method reports the
        // device's network address for clients on the local network.
        return isRunning() ? listener.getInetAddress() : null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isRunning()) {
            return START_STICKY;
        }
        try {
            listener = new ServerSocket(FsSettings.getPortNumber(), 5, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            sendBroadcast(new Intent("be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART"));
            stopSelf();
            return START_NOT_STICKY;
        }
        final ServerSocket server = listener;
        final File root = FsSettings.getChrootDir();
        new Thread("FsService") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket client = server.accept();
                        new Thread("FsSession") {
                            @Override
                            public void run() {
                                new Session(root, client).run();
                            }
                        }.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }.start();
        sendBroadcast(new Intent("be.ppareit.swiftp.FTPSERVER_STARTED"));
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (listener != null) {
                listener.close();
            }
        } catch (IOException ignored) {
        }
        listener = null;
        sendBroadcast(new Intent("be.ppareit.swiftp.FTPSERVER_STOPPED"));
    }

    /** 一个客户端的会话: 控制连接上的命令, 被动模式的数据连接 */
    static class Session {
        private final File root;
        private final Socket control;
        private String cwd = "/";
        private ServerSocket passive;
        private PrintWriter out;

        Session(File root, Socket control) {
            this.root = root;
            this.control = control;
        }

        void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
                out = new PrintWriter(new java.io.OutputStreamWriter(control.getOutputStream(), "UTF-8"), true);
                reply("220 SwiFTP ready");
                for (String line; (line = in.readLine()) != null;) {
                    int sp = line.indexOf(' ');
                    String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase(Locale.US);
                    String arg = sp < 0 ? "" : line.substring(sp + 1).trim();
                    if ("QUIT".equals(cmd)) {
                        reply("221 Goodbye");
                        break;
                    }
                    command(cmd, arg);
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    control.close();
                } catch (IOException ignored) {
                }
            }
        }

        private void reply(String text) {
            out.print(text + "\r\n");
            out.flush();
        }

        /** 客户端路径 → 共享目录中的文件; 出了共享目录为 null */
        private File resolve(String path) throws IOException {
            String virtual = path.startsWith("/") ? path : (cwd.endsWith("/") ? cwd : cwd + "/") + path;
            File file = new File(root, virtual).getCanonicalFile();
            String top = root.getCanonicalPath();
            return file.getPath().equals(top) || file.getPath().startsWith(top + File.separator) ? file : null;
        }

        private String virtualPath(File file) throws IOException {
            String path = file.getCanonicalPath().substring(root.getCanonicalPath().length());
            return path.length() == 0 ? "/" : path.replace(File.separatorChar, '/');
        }

        private void command(String cmd, String arg) throws IOException {
            File file;
            if ("USER".equals(cmd)) {
                reply("331 Send password");
            } else if ("PASS".equals(cmd)) {
                // The password is never checked here; SwiFTP's own PASS handling compares it with
                // the configured user name and password.
                reply("230 Logged in");
            } else if ("SYST".equals(cmd)) {
                reply("215 UNIX Type: L8");
            } else if ("TYPE".equals(cmd) || "NOOP".equals(cmd)) {
                reply("200 OK");
            } else if ("PWD".equals(cmd)) {
                reply("257 \"" + cwd + "\"");
            } else if ("CWD".equals(cmd) || "CDUP".equals(cmd)) {
                file = resolve("CDUP".equals(cmd) ? ".." : arg);
                if (file != null && file.isDirectory()) {
                    cwd = virtualPath(file);
                    reply("250 CWD successful");
                } else {
                    reply("550 No such directory");
                }
            } else if ("PASV".equals(cmd)) {
                if (passive != null) {
                    passive.close();
                }
                passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                int port = passive.getLocalPort();
                reply("227 Entering Passive Mode (127,0,0,1," + (port >> 8) + "," + (port & 0xff) + ")");
            } else if ("SIZE".equals(cmd)) {
                file = resolve(arg);
                reply(file != null && file.isFile() ? "213 " + file.length() : "550 No such file");
            } else if ("DELE".equals(cmd)) {
                file = resolve(arg);
                reply(file != null && file.isFile() && file.delete() ? "250 Deleted" : "550 Can't delete");
            } else if ("LIST".equals(cmd) || "NLST".equals(cmd)) {
                file = resolve(arg.startsWith("-") || arg.length() == 0 ? "." : arg);
                File[] files = file == null ? null : file.isDirectory() ? file.listFiles() : new File[]{file};
                if (files == null) {
                    reply("550 No such directory");
                    return;
                }
                StringBuilder listing = new StringBuilder();
                SimpleDateFormat format = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
                for (File f : files) {
                    if ("LIST".equals(cmd)) {
                        listing.append(f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--").append(" 1 owner group ")
                                .append(f.length()).append(' ').append(format.format(new Date(f.lastModified()))).append(' ');
                    }
                    listing.append(f.getName()).append("\r\n");
                }
                transfer(new java.io.ByteArrayInputStream(listing.toString().getBytes("UTF-8")), null);
            } else if ("RETR".equals(cmd)) {
                file = resolve(arg);
                if (file == null || !file.isFile()) {
                    reply("550 No such file");
                    return;
                }
                transfer(new FileInputStream(file), null);
            } else if ("STOR".equals(cmd)) {
                file = resolve(arg);
                if (file == null || file.isDirectory()) {
                    reply("550 Can't store");
                    return;
                }
                transfer(null, new FileOutputStream(file));
            } else {
                reply("502 Command not implemented");
            }
        }

        /** 在被动数据连接上送出 from 的内容, 或把收到的写进 to */
        private void transfer(InputStream from, OutputStream to) throws IOException {
            if (passive == null) {
                reply("425 Use PASV first");
                return;
            }
            reply("150 Opening data connection");
            Socket data = passive.accept();
            passive.close();
            passive = null;
            InputStream in = from != null ? from : data.getInputStream();
            OutputStream os = to != null ? to : data.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) != -1;) {
                os.write(buffer, 0, len);
            }
            in.close();
            os.close();
            data.close();
            reply("226 Transfer complete");
        }
    }
}
