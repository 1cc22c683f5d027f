/*
 * Reads vCard text from a stream and turns each card into a VcardInfo of per-field string lists.
 * load() must run first. It splits the stream into card bodies between BEGIN:VCARD and END:VCARD
 * and stores them in vcardTexts. It then runs parse on each body to fill vcards, which getVcards
 * returns. parse matches each line by prefix, strips the property name with extractValue, and
 * decodes quoted-printable names. A VcardInfo can be exported as JSON with a fixed code of 0, or
 * as a debug string.
 */
package com.obnefen.zhcrm.module.features.cardscanner;

import android.text.TextUtils;

import com.obnefen.zhcrm.config.AppLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VcardParser {

    /**
     * Raw body of each card in stream order, tag lines excluded, with each line ending in "\n".
     */
    public List<String> vcardTexts = new ArrayList<String>();
    /**
     * One entry per vcardTexts entry, in the same order; filled only by load.
     */
    public List<VcardInfo> vcards = new ArrayList<VcardInfo>();
    private static String beginTag = "BEGIN:VCARD";
    private static String endTag = "END:VCARD";
    /**
     * load wraps this in a BufferedReader and never closes it.
     */
    public InputStreamReader reader;

    public VcardParser(InputStreamReader reader) {
        this.reader = reader;
    }

    /**
     * A property can appear several times in one card, so each field is a list appended in line
     * order.
     */
    class VcardInfo {
        private List<String> names = new ArrayList<>();
        private List<String> titles = new ArrayList<>();
        private List<String> mobiles = new ArrayList<>();
        private List<String> telephones = new ArrayList<>();
        private List<String> companies = new ArrayList<>();
        private List<String> departments = new ArrayList<>();
        private List<String> emails = new ArrayList<>();
        private List<String> faxes = new ArrayList<>();

        private List<String> countries = new ArrayList<>();
        private List<String> provinces = new ArrayList<>();
        private List<String> cities = new ArrayList<>();
        private List<String> addresses = new ArrayList<>();
        private List<String> posts = new ArrayList<>();
        private List<String> webs = new ArrayList<>();
        private List<String> ims = new ArrayList<>();
        String version;// vcard 标准版本

        /**
         * Appends each item plus "," and then drops the final character, so ["A","B"] gives "A,B"
         * and an empty list gives "".
         */
        private String join(List<String> list) {
            String result = "";
            if (list.size() == 0) {
                result = "";
            } else {
                for (String name : list) {
                    result += name + ",";
                }
                result = result.substring(0, result.length() - 1);
            }
            return result;
        }

        /**
         * Returns null for an empty list; org.json's put with a null value drops the key, so empty
         * fields are absent from the JSON.
         */
        public JSONArray toJsonArray(List<String> list) {
            if (list.size() == 0) {
                return null;
            } else {
                JSONArray jsonArray = new JSONArray();
                for (String item : list) {
                    jsonArray.put(item);
                }
                return jsonArray;
            }
        }

        /**
         * Exports only these lists; countries, provinces, cities and posts are filled by parse but
         * not written here.
         */
        public JSONObject toJson() throws Exception {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            jsonObject.put("name", toJsonArray(names));
            jsonObject.put("title", toJsonArray(titles));
            jsonObject.put("tel", toJsonArray(telephones));
            jsonObject.put("mobile", toJsonArray(mobiles));
            jsonObject.put("fax", toJsonArray(faxes));
            jsonObject.put("email", toJsonArray(emails));
            jsonObject.put("im", toJsonArray(ims));
            jsonObject.put("web", toJsonArray(webs));
            jsonObject.put("dept", toJsonArray(departments));
            jsonObject.put("comp", toJsonArray(companies));
            jsonObject.put("addr", toJsonArray(addresses));
            return jsonObject;
        }

        @Override
        public String toString() {
            // version is null here when the card had no VERSION line.
            return "Vcard{" +
                    "version='" + version + '\'' +
                    ", name='" + join(names) + '\'' +
                    ", title='" + join(titles) + '\'' +
                    ", mobile='" + join(mobiles) + '\'' +
                    ", telphone='" + join(telephones) + '\'' +
                    ", companyName='" + join(companies) + '\'' +
                    ", office='" + join(departments) + '\'' +
                    ", email='" + join(emails) + '\'' +
                    ", fax='" + join(faxes) + '\'' +
                    ", country='" + join(countries) + '\'' +
                    ", province='" + join(provinces) + '\'' +
                    ", city='" + join(cities) + '\'' +
                    ", address='" + join(addresses) + '\'' +
                    ", post='" + join(posts) + '\'' +
                    ", web='" + join(webs) + '\'' +
                    ", qq='" + join(ims) + '\'' +
                    '}';
        }
    }


    /**
     * 转码QUOTED-PRINTABLE  UTF-8
     *
     * @param value
     *            VCard 中的属性值
     * @return 解析码后的值
     */
    public static String decodeValue(String value) {
        // Removes every semicolon, then drops one leading "=", so the rest splits cleanly on "="
        // into hex byte pairs. For example, "=41=42;" becomes "41=42", which gives bytes 0x41 and
        // 0x42 and decodes as "AB". If any piece is not hex, the catch returns the
        // semicolon-stripped text undecoded.
        value = value.replace(";", "");
        if (value.startsWith("=")) {
            value = value.substring(1);
        }

        try {
            String[] values = value.split("=");

            byte[] buf = new byte[values.length];
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) Integer.parseInt(values[i], 16);
            }

            value = new String(buf, "utf-8");
        } catch (Exception e) {
            System.err.println("Error: " + value);
        }
        return value;
    }


    /**
     * Takes the text after the last ':' and drops one trailing ';'. For example,
     * "ORG;CHARSET=UTF-8:Acme;" gives "Acme". A line without ':' is kept whole, minus that ';',
     * and null or empty input is returned as is.
     */
    private String extractValue(String vcardLine) {
        String result = vcardLine;
        if (!TextUtils.isEmpty(vcardLine)) {
            if (vcardLine.endsWith(";")) {
                result = vcardLine.substring(vcardLine.lastIndexOf(":") + 1,
                        vcardLine.length() - 1);
            } else {
                result = vcardLine.substring(vcardLine.lastIndexOf(":") + 1);
            }
        }
        return result;
    }


    public VcardInfo parse(String vcardText) {
        AppLog.log("-----名片文本-----");
        AppLog.log(vcardText);
        AppLog.log("-----名片文本-----");
        // Splits on "\n" to match how load ends each stored line.
        String[] sections = vcardText.split("\n");//拆分每一行
        VcardInfo vcard = new VcardInfo();
        for (String section : sections) {
            // Prefixes are case-sensitive and checked in order. "TEL;WORK;FAX" must come before
            // "TEL;WORK", or fax numbers would be added to telephones. Lines matching no prefix
            // are ignored.
            if (section.startsWith("VERSION")) {
                vcard.version = section.substring(section.indexOf(":") + 1);
            } else if (section.startsWith("FN")) {
                // Names that declare a CHARSET are decoded as quoted-printable. Plain names keep
                // everything after the first ':', including any trailing ';'.
                if (section.indexOf("CHARSET") >= 0) { //编码问题
                    String value = extractValue(section);
                    value = decodeValue(value);
                    vcard.names.add(value);
                } else {
                    vcard.names.add(section.substring(section.indexOf(":") + 1));
                }
            } else if (section.startsWith("ORG")) {
                vcard.companies.add(extractValue(section));
            } else if (section.startsWith("dept")) {
                vcard.departments.add(extractValue(section));
            } else if (section.startsWith("TITLE")) {
                vcard.titles.add(extractValue(section));
            } else if (section.startsWith("ADR;WORK")) {
                String address = section.substring(section.lastIndexOf(":") + 1);
                if (!TextUtils.isEmpty(address)) {
                    // The -1 limit keeps empty trailing parts, so all seven ADR components count.
                    // For example, ":;;Main St;City;Prov;100000;Country" gives an addr of
                    // "ProvCityMain St", with region, locality and street joined without
                    // separators. Values with fewer than seven parts add nothing.
                    String[] addresses = address.split(";", -1);
                    if (addresses != null && addresses.length >= 7) {
                        String addr = addresses[4] + addresses[3] + addresses[2];
                        vcard.addresses.add(addr);
                        vcard.cities.add(addresses[3]);
                        vcard.provinces.add(addresses[4]);
                        vcard.posts.add(addresses[5]);
                        vcard.countries.add(addresses[6]);
                    }
                }
            } else if (section.startsWith("post")) {
                vcard.posts.add(extractValue(section));
            } else if (section.startsWith("TEL;WORK;FAX")) {
                vcard.faxes.add(extractValue(section));
            } else if (section.startsWith("EMAIL")) {
                vcard.emails.add(extractValue(section));
            } else if (section.startsWith("URL;WORK")) {
                String web = section.substring(section.indexOf(":") + 1);
                vcard.webs.add(web.endsWith(";") ? web.substring(0, web.length() - 1) : web);
            } else if (section.startsWith("im")) {
                vcard.ims.add(extractValue(section));
            } else if (section.startsWith("TEL;WORK")) {
                vcard.telephones.add(extractValue(section));
            } else if (section.startsWith("TEL;CELL")) {
                vcard.mobiles.add(extractValue(section));
            }
        }
        return vcard;
    }

    /**
     * 返回已加载的Vcard
     */
    public List<VcardInfo> getVcards() {
        return vcards;
    }

    /**
     * 加载文件中的Vcard
     *
     * @throws Exception
     */
    public void load() throws Exception {
        // Blank lines are skipped and the tags must match exactly. BEGIN clears the builder, END
        // stores a snapshot of it without clearing, and every other line is appended. Lines
        // between an END and the next BEGIN are discarded by that clear. A card with no END is
        // never stored.
        BufferedReader read = new BufferedReader(reader);
        StringBuilder builder = new StringBuilder();
        String line = "";
        int count = 0;
        while ((line = read.readLine()) != null) {
            count += 1;
            if (!"".equals(line)) {
                // 一个新的vcard开始
                if (beginTag.equals(line)) {
                    builder.delete(0, builder.length());
                }
                // 一个新的vcard结束
                else if (endTag.equals(line)) {
                    vcardTexts.add(builder.toString());
                }
                // 读取信息并添加入buffer
                else {
                    builder.append(line + "\n");
                }
            }
        }
        // Parsing runs only after the whole stream is read. A second call to load appends to both
        // lists rather than replacing them.
        for (String text : vcardTexts) {
            vcards.add(parse(text));
        }
    }
}
