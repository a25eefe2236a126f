/*
 * Sends one plain-text mail through SMTP. The setters fill host, sender, recipients, subject and
 * body, which stay empty until set. sendMail builds and sends the message from whatever those
 * fields hold when it is called, and reports the outcome through JsrSysout without returning
 * anything.
 */
package com.velnofen.web;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one mail message over SMTP; from and to are {@code Name<address>} forms.
 */
public class JsrSendMail {

    static final String COPYRIGHT = "Copyright 1998-2004, Acme Software.  See: www.acme-software.example/copyright.";

    String host = "";
    String from = "";
    String subject = "";
    String msgText = "";
    String to = "";
    JsrSysout sysout = new JsrSysout();

    public void setHost(String parmHost) {
        host = parmHost;
    }

    public void setFrom(String parmFrom) {
        from = parmFrom;
    }

    public void setSubject(String parmSubject) {
        subject = parmSubject;
    }

    public void setMsgText(String parmMsgText) {
        msgText = parmMsgText;
    }

    public void setTo(String parmTo) {
        to = parmTo;
    }

    /**
     * System properties such as mail.smtp.port reach the session; a failure is only logged.
     */
    public void sendMail() {
        // The put changes a copy, so setting mail.smtp.host leaves the JVM's own system properties
        // as they were.
        Properties props = (Properties) System.getProperties().clone();
        props.put("mail.smtp.host", host);
        try {
            MimeMessage msg = new MimeMessage(Session.getInstance(props));
            msg.setFrom(new InternetAddress(from));
            // InternetAddress.parse reads a comma-separated list, so to may name several
            // recipients.
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            msg.setSubject(subject);
            msg.setText(msgText);
            Transport.send(msg);
            sysout.display("JsrSendMail: sent to " + to);
        } catch (Exception e) {
            // Exceptions from address parsing, message building or the transport all end here, so
            // the caller cannot tell a failed send from a good one.
            sysout.display("JsrSendMail: " + e + " sending to " + to);
        } // end try
    } // end sendMail()

} // end class
