/*
 * Maps an XML file listing, read with the Simple XML framework, into File objects and derives HTTP
 * links for each file. The root LIST holds inline ALLFile entries, and each of these holds inline
 * File elements; getAllSpFile flattens this by taking the first File of each entry. Each File
 * keeps the raw strings from the XML, and its getters turn them into usable values: the device
 * path into a URL on ProtocolConfig.ipAddress, the size into an unsigned count, and the time text
 * into epoch milliseconds.
 */
package com.lanlevan.sp.m.entity;

import com.lanlevan.novatek.protocol.ProtocolConfig;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LIST")
public class SPFile {

    @ElementList(name = "ALLFile", inline = true, required = false)
    private List<FileList> allFile;

    /**
     * Only the first File of each ALLFile entry is kept, so each entry must hold at least one
     * File; a missing list gives an empty result.
     */
    public List<File> getAllSpFile() {
        List<File> files = new ArrayList<File>();
        if (allFile != null) {
            for (int i = 0; i < allFile.size(); i++) {
                files.add(allFile.get(i).files.get(0));
            }
        }
        return files;
    }

    @Root(name = "File")
    public static class File implements Serializable {

        private static final long serialVersionUID = 4889611829229445338L;

        @Element(name = "NAME", required = true)
        protected String Name;

        @Element(name = "FPATH", required = true)
        protected String Fpath;

        /**
         * Elements marked required must be present when reading XML; these field defaults apply
         * only to objects built in code.
         */
        @Element(name = "SIZE", required = true)
        protected String Size = "0";
        @Element(name = "TIMECODE", required = true)
        protected String TimeCode = "0";
        @Element(name = "TIME", required = true)
        protected String Time;

        @Element(name = "ATTR", required = true)
        protected int Attr = 0;

        @Element(required = false)
        protected String httpFpath;
        @Element(required = false)
        protected String thumbUrl;

        /**
         * One formatter per File, matching the TIME text and parsing it in the default time zone.
         */
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getHttpFpath() {
            return Fpath != null ? Fpath.replace('\\', '/').replaceAll("A:", "http://" + ProtocolConfig.ipAddress) : "";
        }

        public String getSize() {
            long tempL = Long.parseLong(Size);
            // Negative sizes are read as 32-bit unsigned values by adding 2^32, so "-1" becomes
            // 4294967295; text that is not a whole number makes Long.parseLong throw.
            return String.valueOf(tempL >= 0 ? tempL : (0x100000000L - Math.abs(tempL)));
        }

        public String getSizeWithoutParse() {
            return Size;
        }

        public void setSize(String size) {
            Size = size;
        }

        public String getTimeCode() {
            return TimeCode;
        }

        public void setTimeCode(String timeCode) {
            TimeCode = timeCode;
        }

        public long getTimeStamp() {

            long res;
            try {
                // Returns epoch milliseconds, or 0 when the text does not match yyyy/MM/dd
                // HH:mm:ss.
                res = simpleDateFormat.parse(getTime()).getTime();
            } catch (ParseException e) {
                res = 0;
                e.printStackTrace();
            }
            return res;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }

        public int getAttr() {
            return Attr;
        }

        public void setAttr(int attr) {
            Attr = attr;
        }

        public String getThumbUrl() {
            // Both image links reuse the derived HTTP path and differ only in the query's cmd
            // value.
            return getHttpFpath() + "?custom=1&cmd=4001";
        }

        public String getScreenNail() {
            return getHttpFpath() + "?custom=1&cmd=4002";
        }


        public String getFpath() {
            return Fpath;
        }

        public void setFpath(String fpath) {
            Fpath = fpath;
        }

        /**
         * @param httpFpath the httpFpath to set
         */
        public void setHttpFpath(String httpFpath) {
            this.httpFpath = httpFpath;
        }

        /**
         * @param thumbUrl the thumbUrl to set
         */
        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append("--->{[Name :");
            sb.append(Name).append("  ]");
            sb.append(",[Fpath : ").append(Fpath).append("]");
            sb.append(",[Size : ").append(Size).append("]");
            sb.append(",[TimeCode : ").append(TimeCode).append("]");
            sb.append(",[Time : ").append(Time).append("]");
            sb.append(",[Attr : ").append(Attr).append("]");
            sb.append(",[ThumbUrl : ").append(getThumbUrl()).append("]");
            sb.append("}");

            return sb.toString();
        }


    }

    @Root(name = "ALLFile")
    private static class FileList {
        @ElementList(name = "File", inline = true, required = false)
        private List<File> files;
    }

}
