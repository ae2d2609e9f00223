/*
 * Sends business requests to the device over UDP. getFromSu builds the JSON request text by hand
 * and wraps it in a type-1 packet through MessageObject. It then sends the packet with a fresh
 * APPUDPClient and waits for the reply on the shared client. The private enclose overload builds
 * the packet header directly instead.
 */
package com.prirarix.spl.start.suservice;

import com.prirarix.spl.start.suservice.udp.APPUDPClient;
import com.prirarix.spl.start.udp.pojo.MessageObject;
import com.prirarix.spl.start.udp.pojo.Packet;
import com.prirarix.spl.start.udp.util.MD5;
import com.prirarix.spl.start.udp.util.ObjectConverter;
import com.prirarix.spl.start.udp.util.TypeConverter;
import com.prirarix.spl.start.util.Constants;

import java.security.NoSuchAlgorithmException;

import org.apache.mina.core.buffer.IoBuffer;

public class SuService {

    public static String ERROR = "=+=ERROR=+=";
    public static String IS_NOT_SU = "IS_NOT_SU";

    static APPUDPClient appUdpClient;

    /**
     * busiParam is inserted unquoted and unescaped, so it must already be JSON text: business
     * "RG-APP-1" with {"a":1} yields {"business":"RG-APP-1","busi-param":{"a":1}}. For LOGOUT_PC,
     * RESTART_PC, RESTART_START and CLOSE_START, busiParam is ignored and only the business field
     * is sent.
     */
    public static void getFromSu(String business, String busiParam) {
        StringBuffer data = new StringBuffer();
        data.append("{");
        toJson(data, "business", business);
        if (business.equals(SuServiceCode.LOGOUT_PC)
                || business.equals(SuServiceCode.RESTART_PC) || business.equals(SuServiceCode.RESTART_START)
                || business.equals(SuServiceCode.CLOSE_START)) {
            data.append("\"}");
        }
        else {
            data.append("\",");
            data.append("\"busi-param\":" + busiParam + "}");
        }
        // Sets the shared static protocol version to 1 on every call before the packet is built
        // with it.
        APPUDPClient.PACKET_PROTOCOL_VER = 1;

        byte[] obj = SuService.enclose(data.toString(),
                APPUDPClient.PACKET_PROTOCOL_VER);
        // Each call makes a new client, stored in the static field, but sends and then receives on
        // the one socket returned by APPUDPClient.getClient().
        appUdpClient = new APPUDPClient();
        appUdpClient.send(APPUDPClient.getClient(),obj, business);
        appUdpClient.recevie(APPUDPClient.getClient());

    }

    /**
     * Wraps the text as a request packet (type 1); the 28-byte buffer grows automatically to fit
     * the serialized packet.
     */
    public static byte[] enclose(String action, byte protocolVersion) {
        MessageObject message = new MessageObject();
        message.setVer(protocolVersion);
        message.setRequestContent(action);
        Packet packet = message.toPacket((byte) 1);
        IoBuffer buffer = IoBuffer.allocate(28);
        buffer.setAutoExpand(true);
        return TypeConverter.ioBufferToByte(ObjectConverter.getBuffer(buffer,
                packet));
    }

    /**
     * Writes "key":"value with the closing quote left open; the caller must append it, as
     * getFromSu does with its "\"}" or "\"," next.
     */
    public static String toJson(StringBuffer data, String key, String pram) {
        return data.append("\"" + key + "\":\"" + pram).toString();
    }

    /**
     * Builds the header by hand: length is the body's byte count (platform default charset) plus
     * 28, so a 100-byte body gives 128. The verified code is the MD5 of Constants.othermac. If MD5
     * is unavailable, the code, timestamp and data are all left unset.
     */
    private static byte[] enclose(String send, byte protocolVersion,
            String business) {
        Packet packet_enclose = new Packet();
        packet_enclose.setVer(protocolVersion);
        packet_enclose.setType((byte) 1);
        packet_enclose.setLength(TypeConverter
                .shortToBytes((short) (send.getBytes().length + 28)));

        try {
            packet_enclose.setVerifiedCode(MD5.toBytes(MD5
                    .md5Digest(Constants.othermac)));
            packet_enclose.setTimestamp(TypeConverter.long2Byte(System
                    .currentTimeMillis()));
            packet_enclose.setData(send.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        IoBuffer buffer = IoBuffer.allocate(28);
        buffer.setAutoExpand(true);
        return TypeConverter.ioBufferToByte(ObjectConverter.getBuffer(buffer,
                packet_enclose));
    }

}
