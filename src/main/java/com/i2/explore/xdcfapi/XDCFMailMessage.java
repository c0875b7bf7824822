/*
 * Collects the parts of a mail message through setters and sends them in one SMTP conversation
 * when sendMessage is called. sendMessage first checks that a server, a sender and at least one
 * recipient are set. It then opens a socket and sends HELO, MAIL FROM, one RCPT TO per recipient,
 * DATA, the message, the closing dot and QUIT, in that order. Each command goes through command,
 * which checks the server's reply code through reply. buildMessage assembles the headers and body,
 * either plain text alone or multipart/mixed with base64 attachments read from disk at send time.
 */
package com.i2.explore.xdcfapi;

import com.i2.explore.xdapi.XDException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;

/**
 * A mail message that a custom function sends through an SMTP server (the
 * MAIL_SERVER of the server configuration), with files attached.
 */
public class XDCFMailMessage
{
    /**
     * Sets the SMTP server: host or host:port (port 25 by default).
     */
    public void setMailHost(String mailHost)
    {
        _mailHost = mailHost;
    }

    /**
     * Sets the subject.
     */
    public void setSubject(String subject)
    {
        _subject = subject;
    }

    /**
     * Sets the sender's address and name.
     */
    public void setSender(String address, String name)
    {
        _senderAddress = address;
        _senderName = name;
    }

    /**
     * Adds a recipient's address and name.
     */
    public void addRecipient(String address, String name)
    {
        // Names and addresses grow together, so index i of one vector belongs to index i of the
        // other; buildMessage pairs them by that index.
        _recipientAddresses.addElement(address);
        _recipientNames.addElement(name);
    }

    /**
     * Sets the text of the message.
     */
    public void setMessage(String message)
    {
        _message = message;
    }

    /**
     * Attaches the file at path.
     */
    public void addAttachment(String path)
    {
        _attachments.addElement(path);
    }

    /**
     * Sends the message.
     */
    public void sendMessage() throws XDException
    {
        // These checks run before any connection is opened, so a message missing its server,
        // sender or recipients never reaches the server.
        if (_mailHost == null || _mailHost.length() == 0)
            throw new XDException("No mail server set");
        if (_senderAddress == null)
            throw new XDException("No mail sender set");
        if (_recipientAddresses.size() == 0)
            throw new XDException("No mail recipient set");

        String host = _mailHost;
        int port = 25;
        // For "smtp:2525" the colon is at 4, so port is 2525 and host is "smtp"; without a colon,
        // or with one only at index 0, the port stays 25.
        int colon = host.lastIndexOf(':');
        if (colon > 0)
        {
            port = Integer.parseInt(host.substring(colon + 1));
            host = host.substring(0, colon);
        }
        try
        {
            // The socket is closed in the finally block whether the conversation succeeds or any
            // step throws.
            Socket socket = new Socket(host, port);
            try
            {
                // ISO-8859-1 maps every byte to one char, so reading a reply never fails on its
                // bytes; only the leading three-digit code is checked.
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                OutputStream out = socket.getOutputStream();
                // The server speaks first, so its 220 greeting is read before any command is sent.
                reply(in, 220);
                command(out, in, "HELO " + InetAddress.getLocalHost().getHostName(), 250);
                command(out, in, "MAIL FROM:<" + _senderAddress + ">", 250);
                for (int i = 0; i < _recipientAddresses.size(); i++)
                    command(out, in, "RCPT TO:<" + _recipientAddresses.elementAt(i) + ">", 250);
                command(out, in, "DATA", 354);
                // The message is written directly after the 354 reply, not through command,
                // because it spans many lines; buildMessage ends it with CRLF, so the "." sent
                // next stands on its own line and ends the data.
                out.write(buildMessage().getBytes(StandardCharsets.UTF_8));
                command(out, in, ".", 250);
                command(out, in, "QUIT", 221);
            }
            finally
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
            // Socket errors, unexpected reply codes, line breaks in headers and unreadable
            // attachments all arrive here as IOException and leave as XDException naming the
            // configured host.
            throw new XDException(e, "Sending mail through " + _mailHost + " failed:");
        }
    }

    private String buildMessage() throws IOException
    {
        StringBuffer buf = new StringBuffer();
        // A CR or LF in a value placed in a header line would start a new header line, so such
        // values are refused before anything is appended.
        checkHeader(_senderName);
        checkHeader(_subject);
        buf.append("From: ").append(address(_senderName, _senderAddress)).append(CRLF);
        buf.append("To: ");
        for (int i = 0; i < _recipientAddresses.size(); i++)
        {
            if (i > 0)
                buf.append(", ");
            checkHeader((String) _recipientNames.elementAt(i));
            buf.append(address((String) _recipientNames.elementAt(i), (String) _recipientAddresses.elementAt(i)));
        }
        buf.append(CRLF);
        buf.append("Subject: ").append(_subject == null ? "" : _subject).append(CRLF);
        buf.append("MIME-Version: 1.0").append(CRLF);
        String text = _message == null ? "" : _message;
        if (_attachments.size() == 0)
        {
            buf.append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF);
            buf.append(dotStuff(text)).append(CRLF);
            return buf.toString();
        }
        String boundary = "XDCF-" + System.currentTimeMillis();
        buf.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"").append(CRLF).append(CRLF);
        buf.append("--").append(boundary).append(CRLF);
        buf.append("Content-Type: text/plain; charset=UTF-8").append(CRLF).append(CRLF);
        buf.append(dotStuff(text)).append(CRLF);
        for (int i = 0; i < _attachments.size(); i++)
        {
            File file = new File((String) _attachments.elementAt(i));
            // The whole file is read into memory; the MIME encoder splits the base64 text into
            // lines of at most 76 characters separated by CRLF.
            String data = Base64.getMimeEncoder().encodeToString(Files.readAllBytes(file.toPath()));
            buf.append("--").append(boundary).append(CRLF);
            buf.append("Content-Type: application/octet-stream; name=\"").append(file.getName()).append("\"").append(CRLF);
            buf.append("Content-Transfer-Encoding: base64").append(CRLF);
            buf.append("Content-Disposition: attachment; filename=\"").append(file.getName()).append("\"").append(CRLF).append(CRLF);
            buf.append(data).append(CRLF);
        }
        buf.append("--").append(boundary).append("--").append(CRLF);
        return buf.toString();
    }

    /**
     * For name N and address A the result is "\"N\" <A>"; double quotes inside the name become
     * single quotes, so the quoted name cannot close early; an empty or null name gives "<A>".
     */
    private static String address(String name, String address)
    {
        if (name == null || name.length() == 0)
            return "<" + address + ">";
        return "\"" + name.replace('"', '\'') + "\" <" + address + ">";
    }

    private static void checkHeader(String value) throws IOException
    {
        if (value != null && (value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0))
            throw new IOException("Line break in mail header value");
    }

    // lines starting with a dot are doubled (RFC 5321, 4.5.2)
    private static String dotStuff(String text)
    {
        // "\r\n" is first reduced to "\n" and every "\n" then becomes CRLF, so Unix and Windows
        // line ends both end up as CRLF; for example "a\n.b" gives the lines "a" and ".b",
        // returned as "a\r\n..b".
        String norm = text.replace("\r\n", "\n").replace("\n", CRLF);
        StringBuffer buf = new StringBuffer();
        // The limit -1 keeps trailing empty strings, so a line break at the end of the text is
        // preserved.
        String[] lines = norm.split(CRLF, -1);
        for (int i = 0; i < lines.length; i++)
        {
            if (i > 0)
                buf.append(CRLF);
            if (lines[i].startsWith("."))
                buf.append('.');
            buf.append(lines[i]);
        }
        return buf.toString();
    }

    private static void command(OutputStream out, BufferedReader in, String line, int expected) throws IOException
    {
        // A line break inside a value such as an address would send a second command, so the line
        // is refused before it is written.
        if (line.indexOf('\r') >= 0 || line.indexOf('\n') >= 0)
            throw new IOException("Line break in SMTP command");
        out.write((line + CRLF).getBytes(StandardCharsets.UTF_8));
        // Flushing before reading is needed because the server replies only after it has received
        // the whole line.
        out.flush();
        reply(in, expected);
    }

    // reads a (possibly multi-line) reply and checks its code
    private static void reply(BufferedReader in, int expected) throws IOException
    {
        String line;
        do
        {
            // Lines whose fourth character is '-' continue a multi-line reply; for "250-first"
            // then "250 last", the code is read from "250 last".
            line = in.readLine();
            if (line == null)
                throw new IOException("SMTP server closed the connection");
        }
        while (line.length() > 3 && line.charAt(3) == '-');
        int code;
        try
        {
            code = Integer.parseInt(line.substring(0, 3));
        }
        catch (RuntimeException e)
        {
            // A line shorter than three characters, or one without a numeric code, throws a
            // runtime exception that is turned into IOException here, so it is wrapped like every
            // other failure.
            throw new IOException("Bad SMTP reply: " + line);
        }
        // Only the exact expected code passes; any other code ends the send.
        if (code != expected)
            throw new IOException("SMTP server replied " + line);
    }

    private static final String CRLF = "\r\n";

    private String _mailHost = null;
    private String _subject = null;
    private String _senderAddress = null;
    private String _senderName = null;
    private String _message = null;
    private Vector _recipientAddresses = new Vector();
    private Vector _recipientNames = new Vector();
    /**
     * Only attachment paths are stored; the files are read in buildMessage, so they must still
     * exist when sendMessage runs.
     */
    private Vector _attachments = new Vector();
}
