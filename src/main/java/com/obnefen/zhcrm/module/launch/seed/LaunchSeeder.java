/*
 * Seeds the local database with demo conversations and feed posts for a first launch. The build*
 * methods only create ChatMessage or NoticeMessage objects, while the send* helpers create one
 * ChatMessage and insert it at once through DBManager.getInstance().insertMessage. Every timestamp
 * comes from DateUtils.nowPlusMinutes with a fixed offset, which places the seeded items a set
 * number of minutes before the call. publishAllPosts saves five posts and sets an unread count,
 * and seedDemoChat writes two one-to-one chats, one created group, one kind-7 thread and a final
 * post. Several methods read JYApplication.getInstance().userInfo, so a logged-in user must be set
 * before they run.
 */
package com.obnefen.zhcrm.module.launch.seed;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.module.sync.model.NoticeMessage;
import com.obnefen.zhcrm.utils.date.DateUtils;

/**
 * 数据填充
 */
public class LaunchSeeder {


    /****
     * 构建文件消息
     * @param fileName 文件名
     * @param type 文件类型
     * @param fileSize 文件大小
     * @param mUserUid 会话对方uid
     * @return
     */
    public static ChatMessage buildMessage(String fileName, int type, String fileSize, String mUserUid) {
        // The sender is the current user and the receiver is mUserUid, so the file shows as sent
        // by this device; seedDemoChat passes fileSize as a string such as "20462" and type 1025.
        ChatMessage imFileMessage = new ChatMessage(1, JYApplication.getInstance().userInfo.getUserId(), mUserUid, fileName, fileSize, type);
        // Uses the same 30-minute offset as the one-to-one text messages; the object is only
        // returned, so the caller must insert it, as seedDemoChat does.
        imFileMessage.setTime(DateUtils.nowPlusMinutes(-30));
        imFileMessage.setState(1);
        return imFileMessage;
    }

    /***
     * 构建招聘贴
     */
    public static NoticeMessage buildHiringPost() {
        // Five minutes before now, the offset shared by all posts that publishAllPosts saves.
        String simulateTime = DateUtils.nowPlusMinutes(-5);
        // The third argument is the sender id, which seedDemoChat also uses as the target of its
        // second one-to-one chat.
        NoticeMessage post = new NoticeMessage(14510278930205979L, "20001", "1451354463502304038", "陈默", simulateTime, 2,
                "1.明年公司扩展，需要大量技术人才（大家自荐朋友有奖）\n2.增大推广面，让我们的产品可以销售全国，我们的产品需要更全面化，更完美化", "", "", "", "", 1, -2, 228);
        return post;
    }

    /**
     * 插入对方发来的文本消息
     *
     * @param content
     * @param mTargetId
     */
    public static void sendNotice(String content, String mTargetId) {
        // Both sender and receiver are mTargetId, which makes the text read as coming from the
        // other side; unlike sendUserMessage, no state is set.
        ChatMessage imCurrentTextParent = new ChatMessage(1, mTargetId, mTargetId, content);
        imCurrentTextParent.setTime(DateUtils.nowPlusMinutes(-30));
        DBManager.getInstance().insertMessage(imCurrentTextParent);
    }

    /**
     * 发送系统消息
     *
     * @param senderUid
     * @param groupId
     * @param content
     */
    public static void sendSystemMessage(String senderUid, String groupId, String content) {
        // Kind 7 with the group id as receiver; 20 minutes before now puts these after the
        // 30-minute chats and the 25-minute group messages.
        ChatMessage cmHistory = new ChatMessage(7, senderUid, groupId, content);
        cmHistory.setTime(DateUtils.nowPlusMinutes(-20));
        DBManager.getInstance().insertMessage(cmHistory);
    }

    /***
     * 插入带群名的群聊消息
     * @param msgUid 发送者uid
     * @param mTargetId 群id
     * @param msgContent 消息内容
     * @param content 群名
     */
    public static void sendTaggedMessage(String msgUid, String mTargetId, String msgContent, String content) {
        // Kind 2 is used for group chat, and each message carries the group name itself instead of
        // reading it from the inserted group record.
        ChatMessage chatMessage = new ChatMessage(2, msgUid, mTargetId, msgContent);
        chatMessage.setGroupName(content);
        chatMessage.setTime(DateUtils.nowPlusMinutes(-25));
        DBManager.getInstance().insertMessage(chatMessage);
    }

    /***
     * 构建营销文章动态
     * @return
     */
    public static NoticeMessage buildSalesTipsPost() {
        String simulateTime = DateUtils.nowPlusMinutes(-5);
        NoticeMessage salesTipsPost = new NoticeMessage(14510278930205980L, "20001", "1451355177794306286", "林远", simulateTime, 2,
                "做业务的十大话术技巧,令你走向成功之门\n" +
                        "话术一：\"我要考虑一下\"成交法\n" +
                        "当顾客说他要考虑一下时，我们该怎么说？\n" +
                        "销售员话术：\n" +
                        "××先生（小姐），很明显的，你不会花时间考虑这个产品，除非你对我们的产品真的感兴趣，对吗？\n" +
                        "我的意思是：你告诉我要考虑一下，该不会是只为了躲开我，是吗？\n" +
                        "因此我可以假设你真的会考虑一下这个事情，对吗？可不可以让我了解一下，你要考虑一下的到底是什么呢？是产品品质，还是售后服务，还是我刚才到底漏讲了什么？××先生（小姐），老实说会不会因为钱的问题呢？\n" +
                        "话术二： \"鲍威尔\"成交法\n" +
                        "当顾客喜欢某个产品，但习惯拖延做出购买决定时，我们怎么办？\n" +
                        "推销员话术：\n" +
                        "美国国务卿鲍威尔说过，他说拖延一项决定比不做决定或做错误的决定，让美国损失更大。\n" +
                        "现在我们讨论的不就是一项决定吗？\n" +
                        "假如你说\"是\"，那会如何？\n" +
                        "假如你说\"不是\"，没有任何事情会改变，明天将会跟今天一样。\n" +
                        "假如你今天说\"是\"，这是你即将得到的好处：1、……2、……3、……\n" +
                        "显然说好比说不好更有好处，你说是吗？\n" +
                        "话术三：\"不景气\"成交法\n" +
                        "当顾客谈到最近的市场不景气，可能导致他们不会做出购买决策时，你怎么办？\n" +
                        "销售员：\n" +
                        "××先生（小姐），多年前我学到一个人生的真理，成功者购买时别人都在抛售，当别人都在买进时他们却卖出。\n" +
                        "最近很多人都谈到市场不景气，而在我们公司，我们决定不让不景气来困扰我们，你知道为什么吗？\n" +
                        "因为现在拥有财富的人，大部份都是在不景气的时候建立了他们事业的基础。他们看到的是长期的机会，而不是短期的挑战。所以他们做出购买决策而成功了。当然他们也必须要做这样的决定。\n" +
                        "××先生（小姐），你现在也有相同的机会做出相同的决定，你愿意吗？\n" +
                        "话术四：\"不在预算内\"成交法\n" +
                        "当顾客（决策人）以他们公司没有足够预算为借口，准备拖延成交或压价，你怎么办？\n" +
                        "推销员：\n" +
                        "××经理，我完全理解你所说的，一个管理完善的公司都必须仔细地编制预算。\n" +
                        "预算是引导一个公司达成目标的工具，但工具通常本身需要具备有弹性，你说是吗？\n" +
                        "假如今天我们讨论的这项产品能帮你的公司拥有长期的竞争力或带来直接利润的话，作为一个公司的决策者，××经理，在这种情况下，你是愿意让预算来控制你呢，还是由您自己来主控预算？\n" +
                        "话术五：\"杀价顾客\"成交法\n" +
                        "当顾客习惯于对你的优质产品进行杀价时，你怎么办？\n" +
                        "销售员：\n" +
                        "××先生（小姐），我理解你的这种想法，一般顾客在选择一样产品时，他会注意三件事：\n" +
                        "1 、产品的品",
                "", "", "", "", 0, -1, 2220);
        return salesTipsPost;
    }

    /***
     * 发送当前登录用户消息
     * @param content
     * @param mTargetId
     */
    public static void sendUserMessage(String content, String mTargetId) {
        // Same shape as sendNotice, but the sender is the logged-in user and state 1 is set,
        // matching buildMessage.
        ChatMessage chatMessage = new ChatMessage(1, JYApplication.getInstance().userInfo.getUserId(), mTargetId, content);
        chatMessage.setState(1);
        chatMessage.setTime(DateUtils.nowPlusMinutes(-30));
        DBManager.getInstance().insertMessage(chatMessage);
    }

    /***
     * 构建鸿海收购动态
     * @return
     */
    public static NoticeMessage buildHongHaiPost() {
        String simulateTime = DateUtils.nowPlusMinutes(-5);
        NoticeMessage hongHaiPost = new NoticeMessage(14510278930205981L, "20001", "1451355466161301969", "周舟", simulateTime, 2,
                "鸿海收购夏普 为何触动了日本的神经\n" +
                        "目前全球的液晶面板市场主要是在韩国、中国大陆、中国台湾和日本之间竞争，在产量方面日本落后前三个经济体，在技术上日本则和韩国居于领先地位，因此如果鸿海收购夏普的话就......",
                "http://img.example//workflow/493ace5fdc7747a0c09d1c4d77cd0498",
                "", "", "", 1, -1, 2139);
        return hongHaiPost;
    }

    /***
     * 构建统计分析海报
     * @return
     */
    public static NoticeMessage buildStatsPost() {
        String simulateTime = DateUtils.nowPlusMinutes(-5);
        // Starts with the app name read from string resources, so this needs the application
        // instance to exist.
        String enterpriseStats = JYApplication.getInstance().getString(R.string.app_name) +
                "为您解决了：\n" +
                "1、公司业绩无法及时查看\n" +
                "大数据图表化，销售业绩动态化，总结历史业绩、分析当前业绩、预测未来业绩，移动端实时推送。\n" +
                "\n" +
                "2、公司业绩无法及时查看\n" +
                "大数据图表化，销售业绩动态化，总结历史业绩、分析当前业绩、预测未来业绩，移动端实时推送。\n" +
                "客户管理繁琐、成单效率低\n" +
                "手机端实现客户管理、销售管理，销售目标清晰化，销售过程可控化，销售结果可视化。\n" +
                "\n" +
                "3、公司业绩无法及时查看\n" +
                "大数据图表化，销售业绩动态化，总结历史业绩、分析当前业绩、预测未来业绩，移动端实时推送。\n" +
                "客户管理繁琐、成单效率低\n" +
                "手机端实现客户管理、销售管理，销售目标清晰化，销售过程可控化，销售结果可视化。\n" +
                "协同效率差、员工士气低下\n" +
                "任务发布、流程审批、微信讨论沟通使员工高效完成日常事务;实时分享激励员工让团队保持战斗力。\n" +
                "\n" +
                "4、员工工作轨迹无法掌控\n" +
                "工作时间员工轨迹随时查看，外勤签到，汇报工作坐标，手机外出审批，拜访计划随心制定。\n" +
                "\n" +
                "5、企业文化融入难、员工流动大、客户难沉淀\n" +
                "企业通讯录，新人入职、公司架构一目了然，手机公告公司文化如影随形，移动分享企业精神员工流动少，销售日志沉淀，避免客户流失。";
        NoticeMessage statsPost = new NoticeMessage(14510278930205982L, "20001", "1451355178185307968", "何静", simulateTime, 2,
                enterpriseStats,
                "http://img.example//workflow/57dc094e4a198bf485a96fd3aaf13296",
                "", "", "", 0, -1, 2143);
        return statsPost;
    }

    /***
     * 构建外出拜访动态
     * @return
     */
    public static NoticeMessage buildFieldTripPost() {
        String simulateTime = DateUtils.nowPlusMinutes(-5);
        NoticeMessage fieldTripPost = new NoticeMessage(14510278930205982L, "20001", "1451355179068303892", "吴凯", simulateTime, 2,
                "为了商务部更好的销售我们的产品，我们需要先调研一下市场\n" +
                        "外出地点:深圳市南山科技园",
                "", "", "", "", 1, 1, 5232);
        return fieldTripPost;
    }

    /***
     * 构建市场中心
     * @return
     */
    public static NoticeMessage buildMarketCenterPost() {
        // Offset 0 makes this the newest seeded post; it uses "20000" rather than "20001", an
        // empty sender id and kind 7.
        String simulateTime = DateUtils.nowPlusMinutes(0);
        NoticeMessage marketCenterPost = new NoticeMessage(14510278930205983L, "20000", "", "市场中心表扬通告", simulateTime, 7,
                "", "", "", "", "", 1, 1, 0);
        return marketCenterPost;
    }

    /***
     * 创建动态内容
     */
    public static void publishAllPosts() {
        //发送的动态信息
        DBManager.getInstance().saveNotice(buildHiringPost());
        // Each builder creates a fresh object with its own time, so the five posts are saved in
        // the order listed.
        DBManager.getInstance().saveNotice(buildSalesTipsPost());
        DBManager.getInstance().saveNotice(buildHongHaiPost());
        DBManager.getInstance().saveNotice(buildStatsPost());
        DBManager.getInstance().saveNotice(buildFieldTripPost());
        // The unread count for "20001" is fixed at 3, no matter that five posts were just saved
        // under that id.
        DBManager.getInstance().setUnreadCount("20001", 3);
    }

    /***
     * 创建聊天室内容
     */
    public static void seedDemoChat() {
        //发送的消息
        String imP2PGroupManager = "1451355465957309108";
        // The first chat alternates between the other side (sendNotice) and the current user
        // (sendUserMessage), stored in call order.
        sendNotice("我今天外出，你把我电脑中的USB电池营销方案发给我一下!", imP2PGroupManager);
        sendUserMessage("是D盘的那份资料？发给你了", imP2PGroupManager);
        // buildMessage does not persist its result, so the file message is inserted here between
        // the two texts.
        DBManager.getInstance().insertMessage(buildMessage("USB电池营销方案.docx", 1025, "20462", imP2PGroupManager));
        sendNotice("好的,Thanks。", imP2PGroupManager);
        // Same id as the sender of buildHiringPost.
        String markerGroupManager = "1451354463502304038";
        sendNotice("跟融商客户跟进的怎么样，单子签了吗？金额多少？", markerGroupManager);
        sendUserMessage("嗯，正在跟客户签合同，125W", markerGroupManager);
        sendNotice("不错[超赞][鼓掌][很好]", markerGroupManager);
        //群消息，群id取当前时间戳的后7位
        String sptGroupManager = System.currentTimeMillis() + "";
        // Keeps the last seven digits of the current epoch milliseconds; for a 13-digit value such
        // as 1234567890123, substring(6, 13) gives "7890123".
        sptGroupManager = sptGroupManager.substring(sptGroupManager.length() - 7, sptGroupManager.length());
        // The member list is one comma-separated string of three fixed ids followed by the current
        // user's id.
        String groupId = "1451355466049307283,1451355466067309987,1451355466178301476," + JYApplication.getInstance().userInfo.getUserId();
        ChatMessage imGroupMessage = ChatMessage.createGroup(sptGroupManager, groupId, "");
        imGroupMessage.setGroupName("商务二部");
        // The group record is inserted before any message that targets its id.
        DBManager.getInstance().insertGroup(imGroupMessage);
        sendTaggedMessage("1451355466049307283", sptGroupManager, "今天大家完成的目标如何？都遇到了哪些问题？", "商务二部");
        sendTaggedMessage("1451355466067309987", sptGroupManager, "我电话回访27个，3个未接通，8个临时有事，2个续费，其他就是咨询产品问题的", "商务二部");
        sendTaggedMessage("1451355466178301476", sptGroupManager, "我这边一个续费的，其他情况和郑浩差不多", "商务二部");
        sendTaggedMessage("1451355466049307283", sptGroupManager, "嗯，今天离目标还差一步，目前只完成90%，明天要争取完成100%，加油！", "商务二部");
        // This fixed id gets messages only; no group record is inserted for it here.
        String techGroupNotice = "33033298345";
        // Four kind-7 messages from three senders, all stamped with the same 20-minute offset.
        sendSystemMessage("1451355178623302124", techGroupNotice, "这边有个大客户提出想要添加邮箱注册功能，技术部的同事可以做吗？");
        sendSystemMessage("1451355179109304154", techGroupNotice, "嗯，没问题，可以做的");
        sendSystemMessage("1451355178756308904", techGroupNotice, "技术部给力啊");
        sendSystemMessage("1451355179109304154", techGroupNotice, "必须的");
        //动态
        DBManager.getInstance().saveNotice(buildMarketCenterPost());
    }

}
