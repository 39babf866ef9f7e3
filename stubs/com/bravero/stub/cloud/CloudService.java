/*
 * Replacement for the app's cloud server, which can't be had (see CloudServer): what each request does with the
 * accounts, homes, devices, notices and feedback kept in memory.
 */
package com.bravero.stub.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The accounts, homes, devices, notices and feedback the server keeps in memory, and what each endpoint does with them.
 */
final class CloudService {

    /** A refused request: the reply's code and the text the app shows. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A file: an uploaded part or one this server hands out. */
    record Upload(String filename, byte[] bytes) {
    }

    /** One request: the caller (null before login), its own fields and its file parts. */
    private static final class Call {
        Member member;
        JsonObject data;
        Map<String, Upload> files;
    }

    private interface Endpoint {
        Object handle(Call call) throws Refusal;
    }

    private static final class Member {
        String id, account, password, nickname, country = "", avatar = "", sex = "0", birthday = "", pushId = "";
        String deviceNotify = "1";
    }

    private static final class House {
        String id, name, location = "", inviteCode, adminId;
        final List<String> memberIds = new ArrayList<>();
    }

    private static final class Device {
        String sn, houseId, alias, online = "1", working = "0";
        int type;
        /** Joined through its Wi-Fi module: sn holds the module's MAC, listed as component_mac with an empty device_sn. */
        boolean module;
        /** Member id to "0"/"1": whether that member is told about this device. */
        final Map<String, String> notify = new HashMap<>();
    }

    /** A device or system notice, one copy per recipient. */
    private static final class Notice {
        String id, memberId, kind, houseId = "", houseName = "", deviceSn = "", deviceName = "", title, content;
        boolean read;
        long time = now();
    }

    /** A request to join a home; status "0" waiting, "1" accepted, "2" refused. */
    private static final class Apply {
        String id, houseId, memberId, status = "0";
        boolean read;
        long time = now();
    }

    private static final int PAGE_SIZE = 10;
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /** The text of a device's QR code: IKT-, the device type number, a dash, 1 to 24 letters or digits. */
    static final Pattern SERIAL = Pattern.compile("IKT-(\\d{1,3})-([A-Za-z0-9]{1,24})");
    /** The code of an appliance's Wi-Fi module: IKT-, the device type number, -MAC-, its MAC as 12 hex capitals. */
    static final Pattern MODULE = Pattern.compile("IKT-(\\d{1,3})-MAC-([0-9A-F]{12})");
    private static final String INVITE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Catalogue catalogue = Catalogue.load();
    private final Random random = new SecureRandom();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> open = new ArrayList<>();
    private String baseUrl = "";
    private int nextId = 1;

    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, House> houses = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<Apply> applies = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final Map<String, String[]> firmware = new HashMap<>();
    private JsonObject appUpdate;

    CloudService() {
        open("member/login", this::login);
        open("member/register", this::register);
        open("member/sendVerifCode", this::sendVerifCode);
        open("member/findpw", this::findPassword);
        member("member/modifyAccount", this::modifyAccount);
        member("member/getMemberInfo", this::memberInfo);
        member("member/modifyMemberInfo", this::modifyMemberInfo);
        member("member/deleteAccount", this::deleteAccount);
        open("app/getAppConfig", c -> appConfig());
        member("member/getMemberHouses", this::memberHouses);
        member("member/getHouseInfo", this::houseInfo);
        member("member/addHouseInfo", this::addHouse);
        member("member/modifyHouseInfo", this::modifyHouse);
        member("member/delHouseInfo", this::deleteHouse);
        member("member/applyHouseMember", this::applyHouse);
        member("member/getApplyHouseMemberList", c -> page(c, appliesTo(c.member), this::applyView));
        member("member/getApplyHouseMemberInfo", this::applyInfo);
        member("member/checkMemberApplyHouse", this::checkApply);
        member("member/delApplyHouseMemberInfo", this::deleteApply);
        member("member/bindDevice", this::bindDevice);
        member("member/unbindDevice", this::unbindDevice);
        member("member/updateDeviceInfo", this::updateDevice);
        member("member/getMemberDevices", this::memberDevices);
        open("app/getDemoDevices", c -> demoDevices());
        open("factory/getDeviceList", c -> categories());
        open("factory/getProductList", c -> products());
        open("product/getUpdateInfo", this::updateInfo);
        open("app/getServerTime", c -> now());
        open("app/getDevicesDetail", this::devicesDetail);
        open("app/getDevicesCmdList", this::devicesCmdList);
        member("member/getHouseAllDeviceNotify", this::houseDeviceNotices);
        member("member/getNotifyIndex", this::unread);
        member("member/getDeviceNotifyList", c -> page(c, noticesOf(c.member, "device"), this::shownNotice));
        member("member/getSystemNotifyList", c -> page(c, noticesOf(c.member, "system"), this::noticeView));
        member("member/getSystemNotifyInfo", this::noticeInfo);
        member("member/delSystemNotifyInfo", this::deleteNotice);
        open("app/getFeedbackCategorys", c -> catalogue.array("feedback_categories"));
        member("member/sendFeedback", this::sendFeedback);
        JsonObject update = catalogue.object("app_update");
        publishAppUpdate(update.get("version_code").getAsInt(), update.get("version").getAsString(),
                update.get("content").getAsString());
        JsonObject fw = catalogue.object("firmware");
        for (JsonElement type : catalogue.array("types")) {
            publishFirmware(type.getAsJsonObject().get("model").getAsString(), fw.get("version").getAsString(),
                    fw.get("desc").getAsString());
        }
    }

    private void open(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.add(path);
    }

    private void member(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Runs one request; {@code body} is the JSON of the form field {@code data}. */
    synchronized Object handle(String path, JsonObject body, Map<String, Upload> uploads) throws Refusal {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            throw new Refusal(404, "Unknown request: " + path);
        }
        Call call = new Call();
        String token = text(body, "token");
        call.member = members.get(tokens.get(token));
        if (call.member == null && !open.contains(path)) {
            throw new Refusal(401, token.isEmpty() ? "Please log in first"
                    : "Your login has expired, please log in again");
        }
        call.data = body.has("data") && body.get("data").isJsonObject()
                ? body.getAsJsonObject("data") : new JsonObject();
        call.files = uploads;
        return endpoint.handle(call);
    }

    // ---- accounts

    private Object sendVerifCode(Call c) throws Refusal {
        String account = required(c, "account");
        boolean mustExist = "1".equals(text(c.data, "check_account"));
        Member member = byAccount(account);
        if (mustExist && member == null) {
            throw refuse("No account " + account + " is registered");
        }
        if (!mustExist && member != null) {
            throw refuse("The account " + account + " is already registered");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(account, new String[]{code, String.valueOf(System.currentTimeMillis())});
        sentCodes.put(account, code);
        CloudServer.log("verification code for " + account + ": " + code);
        return "sent";
    }

    private void useCode(String account, String vcode) throws Refusal {
        String[] code = codes.get(account);
        if (code == null || !code[0].equals(vcode)
                || System.currentTimeMillis() - Long.parseLong(code[1]) > CODE_LIFETIME_MS) {
            throw refuse("The verification code is wrong or has expired");
        }
        codes.remove(account);
    }

    private Object register(Call c) throws Refusal {
        String account = required(c, "account");
        String vcode = required(c, "vcode");
        String password = required(c, "password");
        if (byAccount(account) != null) {
            throw refuse("The account " + account + " is already registered");
        }
        useCode(account, vcode);
        Member member = createMember(account, password);
        member.country = text(c.data, "country");
        member.pushId = text(c.data, "jpush_register_id");
        return session(member);
    }

    private Member createMember(String account, String password) {
        Member member = new Member();
        member.id = nextId();
        member.account = account;
        member.password = password;
        member.nickname = account;
        members.put(member.id, member);
        ensureHouse(member);
        systemNotice(member, "Welcome to iKitchen",
                "Your account " + account + " is ready. Scan the code on an appliance to add it to your home.");
        return member;
    }

    private JsonObject session(Member member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, member.id);
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        return result;
    }

    private Object login(Call c) throws Refusal {
        Member member = byAccount(required(c, "account"));
        if (member == null || !member.password.equals(text(c.data, "password"))) {
            throw refuse("Wrong account or password");
        }
        member.pushId = text(c.data, "jpush_register_id");
        return session(member);
    }

    private Object findPassword(Call c) throws Refusal {
        Member member = byAccount(required(c, "account"));
        String vcode = required(c, "vcode");
        String password = required(c, "password");
        if (member == null) {
            throw refuse("No account " + text(c.data, "account") + " is registered");
        }
        useCode(member.account, vcode);
        member.password = password;
        return "ok";
    }

    private Object modifyAccount(Call c) throws Refusal {
        String token = text(c.data, "token");
        if (!token.isEmpty() && !c.member.id.equals(tokens.get(token))) {
            throw new Refusal(401, "Your login has expired, please log in again");
        }
        String account = required(c, "account");
        String vcode = required(c, "vcode");
        Member other = byAccount(account);
        if (other != null) {
            throw refuse(other == c.member ? "This is already your account"
                    : "The account " + account + " is already registered");
        }
        useCode(account, vcode);
        c.member.account = account;
        return "ok";
    }

    private Object memberInfo(Call c) {
        Member m = c.member;
        JsonObject info = new JsonObject();
        info.addProperty("id", m.id);
        info.addProperty("account", m.account);
        info.addProperty("nickname", m.nickname);
        info.addProperty("avatar", m.avatar);
        info.addProperty("sex", m.sex);
        info.addProperty("birthday", m.birthday);
        info.addProperty("country", m.country);
        info.addProperty("device_number", devicesOf(m, null).size());
        JsonObject settings = new JsonObject();
        settings.addProperty("device_notify", m.deviceNotify);
        info.add("app_set_config", settings);
        return info;
    }

    private Object modifyMemberInfo(Call c) throws Refusal {
        Member m = c.member;
        Upload avatar = c.files.get("avatar");
        if (avatar != null) {
            m.avatar = store("avatar/" + m.id + "-" + nextId() + extension(avatar.filename()), avatar);
            return m.avatar;
        }
        boolean changed = false;
        if (c.data.has("nickname")) {
            m.nickname = required(c, "nickname");
            changed = true;
        }
        if (c.data.has("sex")) {
            String sex = text(c.data, "sex");
            if (!sex.equals("0") && !sex.equals("1")) {
                throw refuse("Sex must be 0 (man) or 1 (woman)");
            }
            m.sex = sex;
            changed = true;
        }
        if (c.data.has("birthday")) {
            m.birthday = required(c, "birthday");
            changed = true;
        }
        if (c.data.has("device_notify")) {
            m.deviceNotify = required(c, "device_notify");
            changed = true;
        }
        if (!changed) {
            throw refuse("Nothing to change");
        }
        return "ok";
    }

    private Object deleteAccount(Call c) {
        Member m = c.member;
        for (House house : new ArrayList<>(houses.values())) {
            if (house.adminId.equals(m.id)) {
                removeHouse(house, m);
            } else {
                house.memberIds.remove(m.id);
            }
        }
        devices.values().forEach(d -> d.notify.remove(m.id));
        applies.removeIf(a -> a.memberId.equals(m.id));
        notices.removeIf(n -> n.memberId.equals(m.id));
        tokens.values().removeIf(m.id::equals);
        members.remove(m.id);
        return "ok";
    }

    private Object appConfig() {
        JsonObject config = new JsonObject();
        JsonObject update = appUpdate.deepCopy();
        update.addProperty("download_url", baseUrl + appUpdate.get("download_url").getAsString());
        config.add("app_update", update);
        config.addProperty("service_center_url", baseUrl + "pages/service");
        config.addProperty("help_url", baseUrl + "pages/help");
        return config;
    }

    // ---- homes and join requests

    private List<House> ensureHouse(Member m) {
        List<House> own = housesOf(m);
        if (own.isEmpty()) {
            own.add(newHouse(m, "My home"));
        }
        return own;
    }

    /** A new home owned by the member, with an invite code no other home has. */
    private House newHouse(Member m, String name) {
        House house = new House();
        house.id = nextId();
        house.name = name;
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                code.append(INVITE_LETTERS.charAt(random.nextInt(INVITE_LETTERS.length())));
            }
            house.inviteCode = code.toString();
        } while (houseByInvite(house.inviteCode) != null);
        house.adminId = m.id;
        house.memberIds.add(m.id);
        houses.put(house.id, house);
        return house;
    }

    /** Creates a home (member/addHouseInfo: name, location); the reply is its id. */
    private Object addHouse(Call c) throws Refusal {
        House house = newHouse(c.member, required(c, "name"));
        house.location = text(c.data, "location");
        return house.id;
    }

    private List<House> housesOf(Member m) {
        List<House> list = new ArrayList<>();
        for (House house : houses.values()) {
            if (house.memberIds.contains(m.id)) {
                list.add(house);
            }
        }
        return list;
    }

    private House houseByInvite(String code) {
        for (House house : houses.values()) {
            if (house.inviteCode.equals(code)) {
                return house;
            }
        }
        return null;
    }

    private House houseOf(Call c, String key) throws Refusal {
        House house = houses.get(required(c, key));
        if (house == null || !house.memberIds.contains(c.member.id)) {
            throw refuse("No such home");
        }
        return house;
    }

    private static void requireAdmin(House house, Member m) throws Refusal {
        if (!house.adminId.equals(m.id)) {
            throw refuse("Only the owner of " + house.name + " can do this");
        }
    }

    private JsonObject houseSummary(House house, Member m) {
        JsonObject summary = new JsonObject();
        summary.addProperty("id", house.id);
        summary.addProperty("name", house.name);
        summary.addProperty("location", house.location);
        summary.addProperty("devices_count", devicesOf(m, house).size());
        summary.addProperty("members_count", house.memberIds.size());
        summary.addProperty("is_house_admin", flag(house.adminId.equals(m.id)));
        return summary;
    }

    private Object memberHouses(Call c) {
        JsonArray list = new JsonArray();
        for (House house : ensureHouse(c.member)) {
            list.add(houseSummary(house, c.member));
        }
        return list;
    }

    private Object houseInfo(Call c) throws Refusal {
        House house = houseOf(c, "id");
        JsonObject info = houseSummary(house, c.member);
        info.addProperty("invite_code", house.inviteCode);
        JsonArray list = new JsonArray();
        for (Device device : devicesOf(c.member, house)) {
            list.add(deviceView(device, c.member));
        }
        info.add("devices", list);
        JsonArray people = new JsonArray();
        for (String id : house.memberIds) {
            Member m = members.get(id);
            JsonObject person = new JsonObject();
            person.addProperty("id", m.id);
            person.addProperty("account", m.account);
            person.addProperty("nickname", m.nickname);
            person.addProperty("avatar", m.avatar);
            person.addProperty("is_house_admin", flag(house.adminId.equals(m.id)));
            people.add(person);
        }
        info.add("members", people);
        return info;
    }

    private Object modifyHouse(Call c) throws Refusal {
        House house = houseOf(c, "id");
        requireAdmin(house, c.member);
        if (c.data.has("name")) {
            house.name = required(c, "name");
        } else if (c.data.has("location")) {
            house.location = text(c.data, "location");
        } else {
            throw refuse("Nothing to change");
        }
        return "ok";
    }

    private Object deleteHouse(Call c) throws Refusal {
        House house = houseOf(c, "id");
        requireAdmin(house, c.member);
        removeHouse(house, c.member);
        return "ok";
    }

    private void removeHouse(House house, Member by) {
        devices.values().removeIf(d -> d.houseId.equals(house.id));
        applies.removeIf(a -> a.houseId.equals(house.id));
        for (String id : house.memberIds) {
            if (!id.equals(by.id)) {
                systemNotice(members.get(id), "Home deleted", house.name + " was deleted by " + by.nickname);
            }
        }
        houses.remove(house.id);
    }

    private Object applyHouse(Call c) throws Refusal {
        String code = required(c, "invite_code").toUpperCase(Locale.ROOT);
        House house = houseByInvite(code);
        if (house == null) {
            throw refuse("No home has the invite code " + code);
        }
        if (house.memberIds.contains(c.member.id)) {
            throw refuse("You are already a member of " + house.name);
        }
        for (Apply a : applies) {
            if (a.houseId.equals(house.id) && a.memberId.equals(c.member.id) && a.status.equals("0")) {
                throw refuse("Your request to join " + house.name + " is waiting for its owner");
            }
        }
        Apply apply = new Apply();
        apply.id = nextId();
        apply.houseId = house.id;
        apply.memberId = c.member.id;
        applies.add(0, apply);
        return "ok";
    }

    /** The join requests the member answers: those to the homes the member owns, newest first. */
    private List<Apply> appliesTo(Member m) {
        List<Apply> list = new ArrayList<>();
        for (Apply a : applies) {
            if (houses.get(a.houseId).adminId.equals(m.id)) {
                list.add(a);
            }
        }
        return list;
    }

    private Apply applyOf(Call c) throws Refusal {
        String id = required(c, "id");
        for (Apply a : appliesTo(c.member)) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        throw refuse("No such request");
    }

    private JsonObject applyView(Apply a) {
        House house = houses.get(a.houseId);
        Member m = members.get(a.memberId);
        JsonObject view = new JsonObject();
        view.addProperty("id", a.id);
        view.addProperty("type", "apply");
        view.addProperty("house_id", house.id);
        view.addProperty("house_name", house.name);
        view.addProperty("member_id", m.id);
        view.addProperty("account", m.account);
        view.addProperty("nickname", m.nickname);
        view.addProperty("avatar", m.avatar);
        view.addProperty("status", a.status);
        view.addProperty("title", "Request to join " + house.name);
        view.addProperty("content", m.nickname + " (" + m.account + ") asks to join " + house.name);
        view.addProperty("is_read", flag(a.read));
        view.addProperty("create_time", a.time);
        return view;
    }

    private Object applyInfo(Call c) throws Refusal {
        Apply apply = applyOf(c);
        apply.read = true;
        return applyView(apply);
    }

    private Object checkApply(Call c) throws Refusal {
        Apply apply = applyOf(c);
        String status = required(c, "status");
        if (!status.equals("1") && !status.equals("2")) {
            throw refuse("The answer must be 1 (accept) or 2 (refuse)");
        }
        if (!apply.status.equals("0")) {
            throw refuse("This request has already been answered");
        }
        apply.status = status;
        apply.read = true;
        House house = houses.get(apply.houseId);
        Member applicant = members.get(apply.memberId);
        if (status.equals("1")) {
            house.memberIds.add(applicant.id);
            systemNotice(applicant, "Request accepted", "You are now a member of " + house.name);
        } else {
            systemNotice(applicant, "Request refused", "Your request to join " + house.name + " was refused");
        }
        return "ok";
    }

    private Object deleteApply(Call c) throws Refusal {
        applies.remove(applyOf(c));
        return "ok";
    }

    // ---- devices and products

    private Object bindDevice(Call c) throws Refusal {
        String sn = required(c, "device_sn");
        House house = text(c.data, "house_id").isEmpty() ? ensureHouse(c.member).get(0) : houseOf(c, "house_id");
        bind(c.member, house, sn);
        return "ok";
    }

    /** Binds the appliance of a serial or module code; a module is kept under its MAC. */
    private void bind(Member m, House house, String code) throws Refusal {
        Matcher module = MODULE.matcher(code);
        Matcher matcher = module.matches() ? module : SERIAL.matcher(code);
        JsonObject type = matcher.matches() ? catalogue.type(Integer.parseInt(matcher.group(1))) : null;
        if (type == null) {
            throw refuse("This code is not an iKitchen appliance: " + code);
        }
        String sn = matcher == module ? module.group(2) : code;
        Device known = devices.get(sn);
        if (known != null) {
            throw refuse(known.houseId.equals(house.id) ? "This appliance is already in " + house.name
                    : "This appliance is already bound to another home");
        }
        Device device = new Device();
        device.sn = sn;
        device.module = matcher == module;
        device.type = type.get("id").getAsInt();
        device.houseId = house.id;
        device.alias = type.get("name").getAsString();
        devices.put(sn, device);
        deviceNotice(device, house, "Appliance added", m.nickname + " added " + device.alias + " to " + house.name);
    }

    /** The device named by device_sn (or component_mac) in one of the member's homes. */
    private Device deviceOf(Call c) throws Refusal {
        String sn = text(c.data, "device_sn");
        Device device = devices.get(sn.isEmpty() ? text(c.data, "component_mac") : sn);
        if (device == null || !houses.get(device.houseId).memberIds.contains(c.member.id)) {
            throw refuse("No such appliance in your homes");
        }
        return device;
    }

    private Object unbindDevice(Call c) throws Refusal {
        Device device = deviceOf(c);
        House house = houses.get(device.houseId);
        requireAdmin(house, c.member);
        deviceNotice(device, house, "Appliance removed",
                c.member.nickname + " removed " + device.alias + " from " + house.name);
        devices.remove(device.sn);
        return "ok";
    }

    private Object updateDevice(Call c) throws Refusal {
        Device device = deviceOf(c);
        House house = houses.get(device.houseId);
        if (c.data.has("alias")) {
            requireAdmin(house, c.member);
            String old = device.alias;
            device.alias = required(c, "alias");
            deviceNotice(device, house, "Appliance renamed",
                    c.member.nickname + " renamed " + old + " to " + device.alias);
        } else if (c.data.has("allow_notify")) {
            String allow = text(c.data, "allow_notify");
            if (!allow.equals("0") && !allow.equals("1")) {
                throw refuse("allow_notify must be 0 or 1");
            }
            device.notify.put(c.member.id, allow);
        } else {
            throw refuse("Nothing to change");
        }
        return "ok";
    }

    /** The devices in one home of the member, or in all of them when house is null. */
    private List<Device> devicesOf(Member m, House house) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            House home = houses.get(device.houseId);
            if (house == null ? home.memberIds.contains(m.id) : home == house) {
                list.add(device);
            }
        }
        return list;
    }

    private Object memberDevices(Call c) throws Refusal {
        House house = text(c.data, "house_id").isEmpty() ? null : houseOf(c, "house_id");
        JsonArray list = new JsonArray();
        for (Device device : devicesOf(c.member, house)) {
            list.add(deviceView(device, c.member));
        }
        return list;
    }

    private JsonObject deviceView(Device d, Member m) {
        House house = houses.get(d.houseId);
        JsonObject view = product(d.type);
        view.addProperty("id", String.valueOf(d.type));
        view.addProperty("parent_id", d.type);
        view.addProperty("pid", String.valueOf(d.type));
        view.addProperty("device_sn", d.module ? "" : d.sn);
        view.addProperty("component_mac", d.module ? d.sn : "");
        view.addProperty("name", d.alias);
        view.addProperty("house_id", house.id);
        view.addProperty("house_name", house.name);
        view.addProperty("allow_notify", d.notify.getOrDefault(m.id, "1"));
        view.addProperty("global_allow_notify", m.deviceNotify);
        view.addProperty("is_house_admin", flag(house.adminId.equals(m.id)));
        view.addProperty("is_online", d.online);
        view.addProperty("is_working", d.working);
        return view;
    }

    /** A device type as the product lists show it. */
    private JsonObject product(int typeId) {
        JsonObject type = catalogue.type(typeId);
        JsonObject view = new JsonObject();
        view.addProperty("id", typeId);
        view.addProperty("name", type.get("name").getAsString());
        view.addProperty("model", type.get("model").getAsString());
        view.addProperty("brand", catalogue.text("brand"));
        view.addProperty("category_id", type.get("category").getAsInt());
        view.addProperty("category_name", catalogue.categoryName(type.get("category").getAsInt()));
        view.addProperty("thumb", baseUrl + "files/img/type-" + typeId + ".png");
        view.addProperty("thumb_dark", baseUrl + "files/img/type-" + typeId + "-dark.png");
        return view;
    }

    private Object demoDevices() {
        JsonArray list = new JsonArray();
        for (JsonElement id : catalogue.array("demo_devices")) {
            JsonObject demo = product(id.getAsInt());
            demo.addProperty("device_sn", "IKT-" + id.getAsInt() + "-DEMO");
            list.add(demo);
        }
        return list;
    }

    private Object categories() {
        JsonArray list = new JsonArray();
        for (JsonElement element : catalogue.array("categories")) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            int id = category.get("id").getAsInt();
            category.addProperty("thumb", baseUrl + "files/img/category-" + id + ".png");
            category.addProperty("thumb_dark", baseUrl + "files/img/category-" + id + "-dark.png");
            list.add(category);
        }
        return list;
    }

    private Object products() {
        JsonArray list = new JsonArray();
        for (JsonElement type : catalogue.array("types")) {
            list.add(product(type.getAsJsonObject().get("id").getAsInt()));
        }
        return list;
    }

    private Object updateInfo(Call c) throws Refusal {
        String model = required(c, "model");
        String[] fw = firmware.get(model);
        if (fw == null) {
            throw refuse("No firmware is published for model " + model);
        }
        JsonObject info = new JsonObject();
        info.addProperty("model", model);
        info.addProperty("ota_version_code", fw[0]);
        info.addProperty("ota_version_desc", fw[1]);
        info.addProperty("ota_version_file", baseUrl + fw[2]);
        return info;
    }

    private Object devicesDetail(Call c) throws Refusal {
        int typeId = number(c, "device_id");
        JsonArray tree = catalogue.commandTree(typeId, baseUrl);
        if (tree == null) {
            throw refuse("No functions are listed for device type " + typeId);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("device_id", typeId);
        detail.add("cmds", tree);
        return detail;
    }

    private Object devicesCmdList(Call c) throws Refusal {
        int id = number(c, "id");
        int typeId = number(c, "device_id");
        JsonArray sets = catalogue.paramSets(typeId, id, baseUrl);
        if (sets == null) {
            throw refuse("Device type " + typeId + " has no function " + id);
        }
        return sets;
    }

    // ---- notices and feedback

    private void systemNotice(Member m, String title, String content) {
        Notice notice = new Notice();
        notice.id = nextId();
        notice.memberId = m.id;
        notice.kind = "system";
        notice.title = title;
        notice.content = content;
        notices.add(0, notice);
    }

    /** Tells every member of the home who wants to hear about this device. */
    private void deviceNotice(Device device, House house, String title, String content) {
        for (String id : house.memberIds) {
            if (!members.get(id).deviceNotify.equals("1") || device.notify.getOrDefault(id, "1").equals("0")) {
                continue;
            }
            Notice notice = new Notice();
            notice.id = nextId();
            notice.memberId = id;
            notice.kind = "device";
            notice.houseId = house.id;
            notice.houseName = house.name;
            notice.deviceSn = device.sn;
            notice.deviceName = device.alias;
            notice.title = title;
            notice.content = content;
            notices.add(0, notice);
        }
    }

    private List<Notice> noticesOf(Member m, String kind) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.memberId.equals(m.id) && notice.kind.equals(kind)) {
                list.add(notice);
            }
        }
        return list;
    }

    private JsonObject noticeView(Notice n) {
        JsonObject view = new JsonObject();
        view.addProperty("id", n.id);
        view.addProperty("type", n.kind);
        view.addProperty("title", n.title);
        view.addProperty("content", n.content);
        view.addProperty("house_id", n.houseId);
        view.addProperty("house_name", n.houseName);
        view.addProperty("device_sn", n.deviceSn);
        view.addProperty("device_name", n.deviceName);
        view.addProperty("is_read", flag(n.read));
        view.addProperty("create_time", n.time);
        return view;
    }

    /** A device notice in a list: being listed is how it is read. */
    private JsonObject shownNotice(Notice n) {
        JsonObject view = noticeView(n);
        n.read = true;
        return view;
    }

    private Object houseDeviceNotices(Call c) throws Refusal {
        String houseId = text(c.data, "house_id");
        if (!houseId.isEmpty() && houses.containsKey(houseId)) {
            houseOf(c, "house_id");
        }
        JsonArray list = new JsonArray();
        for (Notice notice : noticesOf(c.member, "device")) {
            if (houseId.isEmpty() || notice.houseId.equals(houseId)) {
                list.add(shownNotice(notice));
            }
        }
        return list;
    }

    private Object unread(Call c) {
        int device = 0;
        int system = 0;
        for (Notice notice : notices) {
            if (notice.memberId.equals(c.member.id) && !notice.read) {
                if (notice.kind.equals("device")) {
                    device++;
                } else {
                    system++;
                }
            }
        }
        int apply = 0;
        for (Apply a : appliesTo(c.member)) {
            apply += a.read ? 0 : 1;
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("device_unread", device);
        counts.addProperty("system_unread", system);
        counts.addProperty("apply_unread", apply);
        counts.addProperty("total_unread", device + system + apply);
        return counts;
    }

    private Notice noticeOf(Call c, String key) throws Refusal {
        String id = required(c, key);
        for (Notice notice : notices) {
            if (notice.id.equals(id) && notice.memberId.equals(c.member.id)) {
                return notice;
            }
        }
        throw refuse("No such message");
    }

    private Object noticeInfo(Call c) throws Refusal {
        Notice notice = noticeOf(c, "msg_id");
        notice.read = true;
        return noticeView(notice);
    }

    private Object deleteNotice(Call c) throws Refusal {
        notices.remove(noticeOf(c, "id"));
        return "ok";
    }

    private Object sendFeedback(Call c) throws Refusal {
        String category = required(c, "category");
        String content = required(c, "content");
        JsonObject match = null;
        for (JsonElement element : catalogue.array("feedback_categories")) {
            JsonObject one = element.getAsJsonObject();
            if (one.get("id").getAsString().equals(category)
                    || one.get("name").getAsString().equalsIgnoreCase(category)) {
                match = one;
            }
        }
        if (match == null) {
            throw refuse("Unknown feedback category: " + category);
        }
        String id = nextId();
        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("account", c.member.account);
        entry.addProperty("category", match.get("name").getAsString());
        entry.addProperty("content", content);
        JsonArray images = new JsonArray();
        for (Map.Entry<String, Upload> part : new TreeMap<>(c.files).entrySet()) {
            String name = "feedback/" + id + "-" + part.getKey() + extension(part.getValue().filename());
            images.add(store(name, part.getValue()));
        }
        entry.add("images", images);
        feedback.add(entry);
        CloudServer.log("feedback from " + c.member.account + ": " + entry);
        return "ok";
    }

    // ---- files

    private String store(String name, Upload upload) {
        files.put("files/" + name, upload);
        return baseUrl + "files/" + name;
    }

    /** A file this server hands out (uploads, update packages, pages, placeholder images), or null. */
    synchronized Upload file(String path) {
        if (path.equals("pages/help") || path.equals("pages/service")) {
            String text = catalogue.text(path.equals("pages/help") ? "help" : "service_center");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>" + text
                    + "</p></body></html>";
            return new Upload("page.html", html.getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("files/img/") && path.endsWith(".png")) {
            return new Upload(path.substring(10), placeholder(path));
        }
        return files.get(path);
    }

    /** A plain square whose colour follows from the name; "-dark" ones are darker, "-sel" ones stronger. */
    private static byte[] placeholder(String name) {
        float hue = (name.hashCode() & 0xffff) / 65536f;
        int rgb = Color.HSBtoRGB(hue, name.endsWith("-sel.png") ? 0.9f : 0.45f,
                name.endsWith("-dark.png") ? 0.35f : 0.85f);
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** An update package: its name repeated to the given size. */
    private static Upload updatePackage(String name, int size) {
        byte[] line = (name + " update package\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = line[i % line.length];
        }
        return new Upload(name, bytes);
    }

    // ---- what tests and the start command use

    synchronized String lastVerifCode(String account) {
        return sentCodes.get(account);
    }

    synchronized String addAccount(String account, String password) {
        if (byAccount(account) != null) {
            throw new IllegalStateException("The account " + account + " is already registered");
        }
        return session(createMember(account, password)).get("token").getAsString();
    }

    synchronized void addDevice(String account, String serial) {
        Member m = byAccount(account);
        if (m == null) {
            throw new IllegalStateException("No account " + account);
        }
        try {
            bind(m, ensureHouse(m).get(0), serial);
        } catch (Refusal e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    synchronized void setDeviceState(String serial, boolean online, boolean working) {
        Device device = devices.get(serial);
        if (device == null) {
            throw new IllegalStateException("No device " + serial + " is bound");
        }
        device.online = flag(online);
        device.working = flag(working);
    }

    synchronized String deviceNotify(String account) {
        return byAccount(account).deviceNotify;
    }

    synchronized JsonObject lastFeedback() {
        return feedback.isEmpty() ? null : feedback.get(feedback.size() - 1).deepCopy();
    }

    synchronized void publishAppUpdate(int versionCode, String version, String content) {
        String path = "files/app/iktchen-" + version + ".apk";
        files.put(path, updatePackage("iktchen-" + version + ".apk", 64 * 1024));
        appUpdate = new JsonObject();
        appUpdate.addProperty("version_code", versionCode);
        appUpdate.addProperty("version", version);
        appUpdate.addProperty("content", content);
        appUpdate.addProperty("download_url", path);
    }

    synchronized void publishFirmware(String model, String version, String desc) {
        String path = "files/firmware/" + model + "-" + version + ".bin";
        files.put(path, updatePackage(model + "-" + version + ".bin", 16 * 1024));
        firmware.put(model, new String[]{version, desc, path});
    }

    // ---- helpers

    private String nextId() {
        return String.valueOf(nextId++);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private Member byAccount(String account) {
        for (Member m : members.values()) {
            if (m.account.equals(account)) {
                return m;
            }
        }
        return null;
    }

    private <T> JsonObject page(Call c, List<T> items, Function<T, JsonObject> view) throws Refusal {
        int page = c.data.has("page") ? Math.max(1, number(c, "page")) : 1;
        int from = Math.min((page - 1) * PAGE_SIZE, items.size());
        JsonArray list = new JsonArray();
        for (T item : items.subList(from, Math.min(from + PAGE_SIZE, items.size()))) {
            list.add(view.apply(item));
        }
        JsonObject result = new JsonObject();
        result.addProperty("page", page);
        result.addProperty("page_count", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        result.addProperty("total", items.size());
        result.add("list", list);
        return result;
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return "";
        }
        return value.isJsonPrimitive() ? value.getAsString().trim() : value.toString();
    }

    private static String required(Call c, String key) throws Refusal {
        String value = text(c.data, key);
        if (value.isEmpty()) {
            throw refuse("The request lacks " + key);
        }
        return value;
    }

    private static int number(Call c, String key) throws Refusal {
        try {
            return Integer.parseInt(required(c, key));
        } catch (NumberFormatException e) {
            throw refuse(key + " must be a whole number");
        }
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    private static String extension(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static Refusal refuse(String msg) {
        return new Refusal(1, msg);
    }
}
