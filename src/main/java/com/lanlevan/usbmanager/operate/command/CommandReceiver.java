package com.lanlevan.usbmanager.operate.command;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.lanlevan.usbmanager.log.UsbLog;
import com.lanlevan.usbmanager.operate.PacketCodec;
import com.lanlevan.usbmanager.operate.entity.PacketResult;
import com.lanlevan.usbmanager.operate.entity.UsbMsgId;
import com.lanlevan.usbmanager.operate.entity.UsbPacketError;
import com.lanlevan.usbmanager.operate.entity.packet.CommandPacket;

/**
 * 请求接收
 */
public class CommandReceiver {

    private Thread thread;

    private UsbDeviceConnection connection;

    private UsbEndpoint endpoint;

    private final int timeout = 5000;


    private byte[] buffer;

    private CommandHolder holder;

    private volatile boolean running = true;

    private int bufferLength;

    private final int bufferSize = 1024 * 10;

    private final int packetSize = 1024 * 1;

    private UsbMsgId msgId;

    Runnable readTask = new Runnable() {
        @Override
        public void run() {
            byte[] data1 = new byte[packetSize];
            while (running) {
                if (connection != null && endpoint != null) {
                    int count = connection.bulkTransfer(endpoint, data1, data1.length, timeout);
                    if(count > 0){
                        UsbLog.info("获取到的数据长度:" + count);
                        if(bufferLength == 0){
                            PacketResult usbPacketError = PacketCodec.parseHeader(data1, count);
                            UsbLog.logBytes("CommandReceiver count :" + count + ",usbPacketError :" + usbPacketError.getError() + ",data :\n" , data1, count);
                            if(usbPacketError.getError() == UsbPacketError.PACKET_OK){
                                /**
                                 * 一个完整的网络数据包
                                 */
                                CommandPacket commandPacket = PacketCodec.parseDataPacket(data1, count);
                                synchronized (holder){
                                    UsbLog.info("notify");
                                    if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                        holder.setResponse(commandPacket);
                                        holder.notify();
                                    }else{
                                        UsbLog.info("数据包错误");
                                    }
                                }
                            }else if(usbPacketError.getError() == UsbPacketError.PACKET_NOT_COMPELET){
                                /**
                                 * 数据未结束符
                                 */
                                System.arraycopy(data1, 0, buffer, bufferLength, count);
                                bufferLength += count;
                            }else if(usbPacketError.getError() == UsbPacketError.PACKET_OVER){
                                /**
                                 * 具有下一个数据包的网络数据包
                                 */
                                int headerLength = usbPacketError.getLength();
                                if(headerLength < 0 || headerLength > count){
                                    UsbLog.info("数据包错误");
                                    continue;
                                }
                                CommandPacket commandPacket = PacketCodec.parseDataPacket(data1, headerLength);
                                if(commandPacket != null){
                                    synchronized (holder){
                                        UsbLog.info("notify");
                                        if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                            holder.setResponse(commandPacket);
                                            holder.notify();
                                        }else{
                                            UsbLog.info("数据包错误");
                                        }
                                    }
                                }
                                System.arraycopy(data1, headerLength, buffer, 0, count - headerLength);
                                bufferLength = count - headerLength + bufferLength;
                            }
                        }else{
                            /**
                             * 命令有数据堆积
                             */
                            UsbLog.info("命令有数据堆积");
                            PacketResult usbPacketError = PacketCodec.parseHeader(data1, count);
                            if(usbPacketError.getError() == UsbPacketError.PACKET_OK){
                                /**
                                 * 一个完整的网络数据包
                                 */
                                CommandPacket commandPacket = PacketCodec.parseDataPacket(data1, count);
                                synchronized (holder){
                                    UsbLog.info("notify");
                                    if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                        bufferLength = 0;
                                        holder.setResponse(commandPacket);
                                        holder.notify();
                                    }else{
                                        UsbLog.info("数据包错误");
                                    }
                                }
                            }else if(usbPacketError.getError() == UsbPacketError.PACKET_NOT_COMPELET){
                                /**
                                 * 数据堆积时候，数据未结束符
                                 */
                                bufferLength = 0;
                                System.arraycopy(data1, 0, buffer, bufferLength, count);
                                bufferLength += count;
                            }else if(usbPacketError.getError() == UsbPacketError.PACKET_HEAD_NOT_RIGHT){
                                /**
                                 * 数据堆积时候，没有找打数据包头
                                 */
                                if(bufferLength < 0 || bufferLength + count > buffer.length){
                                    bufferLength = 0;
                                }
                                System.arraycopy(data1, 0, buffer, bufferLength, count);
                                bufferLength += count;
                                PacketResult legacyPacketCheckResult = PacketCodec.parseHeader(buffer, bufferLength);
                                if(legacyPacketCheckResult.getError() == UsbPacketError.PACKET_OK){
                                    CommandPacket commandPacket = PacketCodec.parseDataPacket(buffer, bufferLength);
                                    synchronized (holder){
                                        bufferLength = 0;
                                        if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                            UsbLog.info("notify");
                                            holder.setResponse(commandPacket);
                                            holder.notify();
                                        }else{
                                            UsbLog.info("数据包错误");
                                        }
                                    }
                                }else if(legacyPacketCheckResult.getError() == UsbPacketError.PACKET_OVER){
                                    int legacyCommandLength = legacyPacketCheckResult.getLength();
                                    CommandPacket commandPacket = PacketCodec.parseDataPacket(buffer, legacyCommandLength);
                                    synchronized (holder){
                                        if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                            UsbLog.info("notify");
                                            holder.setResponse(commandPacket);
                                            holder.notify();
                                        }else{
                                            UsbLog.info("数据包错误");
                                        }
                                    }
                                    if(legacyCommandLength < 0 || legacyCommandLength > bufferLength){
                                        bufferLength = 0;
                                    }else{
                                        byte[] buffer1 = new byte[bufferLength - legacyCommandLength];
                                        System.arraycopy(buffer, legacyCommandLength, buffer1, 0, bufferLength - legacyCommandLength);
                                        System.arraycopy(buffer1, 0, buffer, 0, bufferLength - legacyCommandLength);
                                        bufferLength = bufferLength - legacyCommandLength;
                                    }
                                }
                            }else if(usbPacketError.getError() == UsbPacketError.PACKET_OVER){
                                /**
                                 * 具有下一个数据包的网络数据包
                                 */
                                int headerLength = usbPacketError.getLength();
                                bufferLength = 0;
                                if(headerLength < 0 || headerLength > count){
                                    UsbLog.info("数据包错误");
                                    continue;
                                }
                                CommandPacket commandPacket = PacketCodec.parseDataPacket(data1, headerLength);
                                synchronized (holder){
                                    if(commandPacket != null && holder.getMsgId() == commandPacket.getMsgId()){
                                        UsbLog.info("notify");
                                        holder.setResponse(commandPacket);
                                        holder.notify();
                                    }else{
                                        UsbLog.info("数据包错误");
                                    }
                                }
                                System.arraycopy(data1, headerLength, buffer, 0, count - headerLength);
                                bufferLength = count - headerLength;

                            }
                        }
                    }
                }
            }
        }
    };

    public CommandReceiver(UsbDeviceConnection connection, UsbEndpoint endpoint, CommandHolder holder) {

        this.holder = holder;
        this.endpoint = endpoint;
        this.connection = connection;
        buffer = new byte[bufferSize];
        bufferLength = 0;

        thread = new Thread(readTask);
        thread.start();
    }

    public void setMsgId(UsbMsgId msgId){
        this.msgId = msgId;
    }

    public void stop(){
        this.running = false;
    }
}
