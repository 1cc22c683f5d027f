/*
 * Stand-in CRM server (not part of the app): the endpoints of add/edit forms, workflows and
 * contract payments.
 *
 * Forms: the chance and contact layouts the customer screen asks for (formUrl), the customer save
 * with its contacts and chance (customerUrl: records of object.5, object.7, object.6), a sub form's
 * layout (SUB_FORM_ADD), a sub record's fields with its values (SUB_FORM_DETAIL) and a sub record linked to its parent (eS, record type "subFormLink"), a
 * deal's payment with its invoice (BACK_MONEY_URL: record type "backMoney", the deal's
 * reciveMoney grows by it).
 *
 * Workflows: the definitions are the data file stubserver/workflows.json (WorkflowDefs); a started
 * workflow is a record of type "workflow" that keeps its done steps ("tasks"), the step it waits at
 * ("step": 0 the start, 1.. the approval steps) and who handles it ("nextUserId"). A step's
 * taskIdStr is "<workflow record id>_<step>", so the step requests name the workflow they act on.
 * Comments on a workflow (and on approvals) are records of type "comment".
 *
 * Contract payments: records of type "receivable" (contractId, contractIndex, recordType 1 plan,
 * 2 received, 3 invoice, getMoney), summed per instalment.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndpointsFormsAndWorkflows implements Endpoints {
    static final String FLOW = "workflow";
    static final int STARTED = 1, RUNNING = 2, REJECTED = 3, FINISHED = 4, REVOKED = 5;

    @Override
    public void register(Routes r) {
        r.on("formUrl", (req, reply) -> ObjectDefs.form(reply, req.param("objectId", ""), req.param("typeId", ""), null));
        r.on("customerUrl", EndpointsFormsAndWorkflows::addCustomer);
        r.on("SUB_FORM_ADD", EndpointsFormsAndWorkflows::subForm);
        r.on("SUB_FORM_DETAIL", (req, reply) -> ObjectDefs.form(reply, req.param("subObjectId", ""), "",
                req.server.store().get("object." + req.param("subObjectId", ""), req.param("subDataId", ""))));
        r.create("eS", "subFormLink");
        r.on("BACK_MONEY_URL", EndpointsFormsAndWorkflows::backMoney);

        r.on("CHOOSE_BUSINESS_OBJECT_LIST", (req, reply) -> reply.put("list", WorkflowDefs.businessList()));
        r.on("WORKFLOW_INFO", EndpointsFormsAndWorkflows::flowInfo);
        r.on("ADD_WORKFLOW", EndpointsFormsAndWorkflows::checkStart);
        r.on("SUBMIT_BUSINESS_WORKFLOW", EndpointsFormsAndWorkflows::start);
        r.on("WORKFLOW_LIST", EndpointsFormsAndWorkflows::flowList);
        r.on("WORKFLOW_PROCESS_DETAIL", EndpointsFormsAndWorkflows::flowDetail);
        r.on("CHECK_FLOW_PARAMS", EndpointsFormsAndWorkflows::checkStep);
        r.on("SUBMIT_FLOW_TASK", EndpointsFormsAndWorkflows::submitStep);
        r.on("WORKFLOW_REJECT_INFO", EndpointsFormsAndWorkflows::rejectInfo);
        r.on("WORKFLOW_REJECT_SUBMIT", EndpointsFormsAndWorkflows::reject);
        r.on("WORKFLOW_REVOKE", EndpointsFormsAndWorkflows::revoke);
        r.on("WORKFLOW_URGE", (req, reply) -> {
            flowOf(req, req.param("workflowProcessId", ""), true);
            reply.put("msg", "已催办");
        });
        r.create("APPROVAL_REPLY_URL", "comment").id("commentId");
        r.on("COMMENT_LIST", EndpointsFormsAndWorkflows::comments);

        r.on("RECEIVABLE_LIST", EndpointsFormsAndWorkflows::instalments);
        r.on("receivableRecordList", EndpointsFormsAndWorkflows::receivables);
        r.create("receivableRecordAdd", "receivable");
        r.update("receivableRecordEdit", "receivable").id("id");
    }

    // ---------------------------------------------------------------- forms

    /** The customer (customerJson), its contacts (contactsJson, one params array a row) and its chance (chanceJson). */
    static void addCustomer(Request req, JSONObject reply) throws Exception {
        JSONObject customerJson = req.jsonParam("customerJson");
        JSONObject customer = fields(customerJson == null ? null : customerJson.optJSONArray("customer"));
        if (customer.optString("DataName").isEmpty()) throw Request.fail("请填写客户名称");
        Json.put(customer, "typeId", req.param("customerTypeId", ""));
        JSONObject saved = insertOwned(req, "object.5", customer);
        String id = saved.optString("id");
        JSONArray contacts = req.jsonArrayParam("contactsJson");
        for (int i = 0; contacts != null && i < contacts.length(); i++) {
            JSONObject contact = fields(contacts.optJSONArray(i));
            Json.put(contact, "CustomerId", id);
            insertOwned(req, "object.7", contact);
        }
        JSONObject chanceJson = req.jsonParam("chanceJson");
        if (chanceJson != null && chanceJson.optJSONArray("chance") != null) {
            JSONObject chance = fields(chanceJson.optJSONArray("chance"));
            Json.put(chance, "FiledRelation1", id);
            Json.put(chance, "typeId", req.param("chanceTypeId", ""));
            insertOwned(req, "object.6", chance);
        }
        reply.put("id", id).put("dataId", id).put("msg", "保存成功");
    }

    /** A params array ([{paramName, paramValue}]) as record fields. */
    static JSONObject fields(JSONArray params) {
        JSONObject out = new JSONObject();
        for (int i = 0; params != null && i < params.length(); i++) {
            JSONObject p = params.optJSONObject(i);
            if (p != null && !p.optString("paramName").isEmpty()) Json.put(out, p.optString("paramName"), p.opt("paramValue"));
        }
        return out;
    }

    static JSONObject insertOwned(Request req, String type, JSONObject rec) {
        Json.put(rec, "ownerId", req.userId());
        Json.put(rec, "ownerName", req.user.optString("userName"));
        Json.put(rec, "userId", req.userId());
        Json.put(rec, "userName", req.user.optString("userName"));
        return req.server.store().insert(type, rec);
    }

    /** The layout of a sub form (the object superObjectId), only the fields named in filedName when given. */
    static void subForm(Request req, JSONObject reply) throws Exception {
        JSONArray all = ObjectDefs.fields(req.param("superObjectId", ""), "");
        String names = "," + req.param("filedName", "") + ",";
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.optJSONObject(i);
            if (names.equals(",,") || names.contains("," + f.optString("filedName") + ",")) out.put(f);
        }
        Json.put(reply, "dataList", out);
    }

    /** A payment of a deal (dealId) with its invoice; recordId names a payment to change. The deal's reciveMoney is the sum of its payments. */
    static void backMoney(Request req, JSONObject reply) throws Exception {
        String dealId = req.param("dealId", "");
        JSONObject deal = req.server.store().get("object.8", dealId);
        if (deal == null) throw Request.fail("合同不存在");
        JSONObject data = new JSONObject();
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (!Request.COMMON.contains(e.getKey()) && !e.getKey().isEmpty()) Json.put(data, e.getKey(), e.getValue());
        }
        Json.put(data, "isInvoice", data.optString("invoiceMoney").isEmpty() ? 0 : 1);
        String recordId = req.param("recordId", "");
        JSONObject saved = recordId.isEmpty() ? req.server.store().insert("backMoney", data) : req.server.store().update("backMoney", recordId, data);
        if (saved == null) throw Request.fail("回款记录不存在");
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject p : req.server.store().find("backMoney", p -> dealId.equals(p.optString("dealId")))) sum = sum.add(money(p.optString("backMoney")));
        req.server.store().update("object.8", dealId, Json.obj("reciveMoney", sum.toPlainString(), "backMoney", data.optString("backMoney"),
                "backDate", data.optString("backDate"), "isInvoice", data.opt("isInvoice"), "invoiceMoney", data.optString("invoiceMoney")));
        reply.put("id", saved.opt("id")).put("msg", "保存成功");
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    // ---------------------------------------------------------------- workflows

    static void flowInfo(Request req, JSONObject reply) throws Exception {
        JSONObject def = WorkflowDefs.get(req.param("workflowId", ""));
        reply.put("taskId", startTaskId(def)).put("taskIdStr", "").put("triggerOperate", "");
        reply.put("list", WorkflowDefs.layout(def.optJSONArray("fields"), null));
    }

    static String startTaskId(JSONObject def) {
        return def.optString("workflowId") + "1";
    }

    /** What the next step needs: its task, its approver (picked in the app when the step names none) and the form sent. */
    static JSONObject nextStep(Request req, JSONObject def, int next, String flowId) {
        JSONArray steps = def.optJSONArray("steps");
        JSONObject map = Json.obj("paramsJson", req.param("paramsJson", "{\"params\":[]}"), "dataJson", req.param("dataJson", ""),
                "carbonCopyUserId", "", "isNeedCarbonCopyTarget", false, "isNeedVerify", false, "isUpdateTrigger", "0");
        if (next > steps.length()) {
            return Json.put(Json.put(Json.put(Json.put(map, "status", String.valueOf(FINISHED)), "nextTaskId", ""), "nextTaskIdStr", ""), "nextUserId", "");
        }
        JSONObject step = steps.optJSONObject(next - 1);
        String approver = "self".equals(step.optString("approver")) ? req.userId() : step.optString("approver");
        Json.put(map, "status", String.valueOf(next == 1 ? STARTED : RUNNING));
        Json.put(map, "nextTaskId", step.optString("taskId"));
        Json.put(map, "nextTaskIdStr", flowId.isEmpty() ? "" : flowId + "_" + next);
        Json.put(map, "nextUserId", approver);
        Json.put(map, "isNeedApproverTarget", approver.isEmpty());
        return map;
    }

    /** Checks the start form of a new workflow and answers its first approval step. */
    static void checkStart(Request req, JSONObject reply) throws Exception {
        JSONObject def = WorkflowDefs.get(req.param("workflowId", ""));
        if (req.param("processName", "").isEmpty()) throw Request.fail("请填写工作流名称");
        reply.put("paramsMap", nextStep(req, def, 1, ""));
    }

    /** Starts the workflow: the start is its first done step, the first approval step waits for nextUserId. */
    static void start(Request req, JSONObject reply) throws Exception {
        JSONObject def = WorkflowDefs.get(req.param("workflowId", ""));
        String approver = req.param("nextUserId", "");
        if (approver.isEmpty()) throw Request.fail("请选择审批人");
        JSONObject values = fields(paramsOf(req.param("paramsJson", "")));
        String now = Json.now();
        JSONObject flow = Json.obj("workflowId", def.optString("workflowId"), "workflowName", def.optString("workflowName"),
                "processName", req.param("processName", def.optString("workflowName")),
                "businessObjectId", def.optString("businessObjectId"), "businessObjectTypeId", def.optString("businessObjectTypeId"),
                "businessObjectName", def.optString("businessTypeName"), "businessDataId", req.param("businessDataId", ""),
                "values", values, "status", STARTED, "step", 1, "nextUserId", approver,
                "carbonCopyUserId", req.param("carbonCopyUserId", ""), "lastUpdateTime", now,
                "lastCurrentUserName", req.user.optString("userName"), "userId", req.userId(), "userName", req.user.optString("userName"));
        JSONObject task = task(req, def, flow, 0, STARTED, now);
        Json.put(task, "currentFieldList", WorkflowDefs.layout(def.optJSONArray("fields"), values));
        Json.put(flow, "tasks", new JSONArray().put(withNext(req, def, task, 1, approver)));
        JSONObject saved = req.server.store().insert(FLOW, flow);
        reply.put("id", saved.opt("id")).put("msg", "提交成功");
    }

    /** A done step as the detail's record list shows it. */
    static JSONObject task(Request req, JSONObject def, JSONObject flow, int step, int status, String time) {
        return Json.obj("currentTaskId", taskId(def, step), "currentTaskName", stepName(def, step),
                "currentUserId", req.userId(), "currentUserName", req.user.optString("userName"), "createTime", time,
                "status", status, "workflowName", flow.optString("processName"), "processName", flow.optString("processName"),
                "currentFieldList", new JSONArray());
    }

    static JSONObject withNext(Request req, JSONObject def, JSONObject task, int next, String userIds) {
        Json.put(task, "nextTaskName", next > def.optJSONArray("steps").length() ? "" : stepName(def, next));
        Json.put(task, "nextUserId", userIds);
        return Json.put(task, "nextUserName", userNames(req, userIds));
    }

    static String taskId(JSONObject def, int step) {
        return step == 0 ? startTaskId(def) : def.optJSONArray("steps").optJSONObject(step - 1).optString("taskId");
    }

    static String stepName(JSONObject def, int step) {
        return step == 0 ? "发起" : def.optJSONArray("steps").optJSONObject(step - 1).optString("name");
    }

    static String userNames(Request req, String userIds) {
        StringBuilder sb = new StringBuilder();
        for (String id : userIds.split(",")) {
            JSONObject u = id.trim().isEmpty() ? null : req.server.accounts().userById(id.trim());
            if (u != null) sb.append(sb.length() == 0 ? "" : ",").append(u.optString("userName"));
        }
        return sb.toString();
    }

    static JSONArray paramsOf(String paramsJson) {
        if (paramsJson.isEmpty()) return new JSONArray();
        JSONArray params = Json.parse(paramsJson).optJSONArray("params");
        return params == null ? new JSONArray() : params;
    }

    /** The workflow record; with waiting set, one that still waits at a step. */
    static JSONObject flowOf(Request req, String id, boolean waiting) {
        JSONObject flow = req.server.store().get(FLOW, id);
        if (flow == null) throw Request.fail("工作流不存在");
        int status = flow.optInt("status");
        if (waiting && (status == FINISHED || status == REVOKED)) throw Request.fail("工作流已结束");
        return flow;
    }

    /** The workflow and step named by taskIdStr; the step must be the one it waits at, and the caller its handler. */
    static JSONObject stepFlow(Request req) {
        String[] idStep = req.param("taskIdStr", "").split("_");
        if (idStep.length != 2) throw Request.fail("缺少参数 taskIdStr");
        JSONObject flow = flowOf(req, idStep[0], true);
        if (!idStep[1].equals(flow.optString("step"))) throw Request.fail("该步骤已处理");
        if (!("," + flow.optString("nextUserId") + ",").contains("," + req.userId() + ",")) throw Request.fail("您不是当前步骤的处理人");
        return flow;
    }

    static void flowList(Request req, JSONObject reply) throws Exception {
        String me = req.userId();
        String type = req.param("processType", "1");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : req.server.store().all(FLOW)) {
            int status = f.optInt("status");
            boolean mine = me.equals(f.optString("userId"));
            boolean waitsForMe = status != FINISHED && status != REVOKED && ("," + f.optString("nextUserId") + ",").contains("," + me + ",");
            boolean handled = false;
            JSONArray tasks = f.optJSONArray("tasks");
            for (int i = 1; tasks != null && i < tasks.length(); i++) handled |= me.equals(tasks.optJSONObject(i).optString("currentUserId"));
            if ("1".equals(type) ? mine : "2".equals(type) ? waitsForMe : handled) {
                rows.add(0, Json.obj("id", f.opt("id"), "processName", f.optString("processName"), "status", status,
                        "lastCurrentUserName", f.optString("lastCurrentUserName"), "lastUpdateTime", f.optString("lastUpdateTime")));
            }
        }
        Routes.page(req, reply, rows);
        reply.put("queryTerms", new JSONArray().put(Json.obj("id", "1", "name", "我发起的"))
                .put(Json.obj("id", "2", "name", "待我审批")).put(Json.obj("id", "3", "name", "我审批过的")));
    }

    static void flowDetail(Request req, JSONObject reply) throws Exception {
        JSONObject flow = flowOf(req, req.param("workflowProcessId", ""), false);
        JSONObject def = WorkflowDefs.get(flow.optString("workflowId"));
        String id = flow.optString("id");
        int step = flow.optInt("step");
        int status = flow.optInt("status");
        JSONArray preview = new JSONArray();
        for (int i = 0; i <= def.optJSONArray("steps").length(); i++) {
            preview.put(Json.obj("name", stepName(def, i), "isPass", status == FINISHED || i < step));
        }
        String comments = String.valueOf(req.server.store().find("comment",
                c -> "-9".equals(c.optString("objectId")) && id.equals(c.optString("dataId"))).size());
        JSONObject params = Json.obj("id", id, "workflowName", flow.optString("processName"), "businessObjectName", flow.optString("businessObjectName"),
                "currentTask", flow.optJSONArray("tasks"), "isFirstTask", step == 0 ? 1 : 0, "feedCount", comments,
                "workflowId", flow.optString("workflowId"), "businessObjectId", flow.optString("businessObjectId"),
                "businessDataId", flow.optString("businessDataId"), "previousFlowId", id, "parentFlowId", "-1",
                "flowPreview", preview, "status", status);
        if (status != FINISHED && status != REVOKED) {
            JSONArray fields = def.optJSONArray("steps").optJSONObject(Math.max(step, 1) - 1).optJSONArray("fields");
            if (step == 0) {
                // Back at the start after a rejection: the starter sees the start form again, the opinion last.
                fields = WorkflowDefs.concat(def.optJSONArray("fields"), fields);
            }
            Json.put(params, "nextTask", Json.obj("currentTaskId", taskId(def, step), "currentTaskIdStr", id + "_" + step,
                    "currentTaskName", stepName(def, step), "currentTaskTriggerOperate", "", "status", 0,
                    "currentUserId", flow.optString("nextUserId"), "currentUserName", userNames(req, flow.optString("nextUserId")),
                    "createTime", flow.optString("lastUpdateTime"), "workflowName", flow.optString("processName"),
                    "nextFieldList", WorkflowDefs.layout(fields, step == 0 ? flow.optJSONObject("values") : null)));
        }
        reply.put("params", params);
    }

    static void checkStep(Request req, JSONObject reply) throws Exception {
        JSONObject flow = stepFlow(req);
        reply.put("paramsMap", nextStep(req, WorkflowDefs.get(flow.optString("workflowId")), flow.optInt("step") + 1, flow.optString("id")));
    }

    /** The step is done (status 2, or 4 for the last one): its fields become the record's, the flow moves to nextUserId. */
    static void submitStep(Request req, JSONObject reply) throws Exception {
        JSONObject flow = stepFlow(req);
        JSONObject def = WorkflowDefs.get(flow.optString("workflowId"));
        int step = flow.optInt("step");
        int next = step + 1;
        boolean last = next > def.optJSONArray("steps").length();
        String approver = last ? "" : req.param("nextUserId", "");
        if (!last && approver.isEmpty()) throw Request.fail("请选择审批人");
        String now = Json.now();
        JSONArray params = paramsOf(req.param("dataJson", ""));
        JSONObject task = task(req, def, flow, step, last ? FINISHED : step == 0 ? STARTED : RUNNING, now);
        Json.put(task, "currentFieldList", stepFields(def, step, params));
        JSONObject values = flow.optJSONObject("values");
        if (step == 0) {
            JSONObject changed = fields(params);
            for (String k : changed.keySet()) Json.put(values, k, changed.opt(k));
        }
        JSONArray tasks = flow.optJSONArray("tasks").put(withNext(req, def, task, next, approver));
        req.server.store().update(FLOW, flow.optString("id"), Json.obj("tasks", tasks, "values", values, "step", last ? step : next,
                "status", last ? FINISHED : RUNNING, "nextUserId", approver, "carbonCopyUserId", req.param("carbonCopyUserId", ""),
                "lastUpdateTime", now, "lastCurrentUserName", req.user.optString("userName")));
        reply.put("msg", last ? "审批完成" : "提交成功");
    }

    /** What a done step shows: the opinion (taskFieldType 3) and the fields filled in, with their labels. */
    static JSONArray stepFields(JSONObject def, int step, JSONArray params) {
        JSONArray layout = step == 0 ? def.optJSONArray("fields")
                : def.optJSONArray("steps").optJSONObject(step - 1).optJSONArray("fields");
        Map<String, String> labels = new LinkedHashMap<>();
        for (int i = 0; layout != null && i < layout.length(); i++) {
            labels.put(layout.optJSONObject(i).optString("filedName"), layout.optJSONObject(i).optString("filedLableName"));
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.optJSONObject(i);
            if (p == null) continue;
            if ("3".equals(p.optString("taskFieldType"))) {
                out.put(Json.obj("filedLableName", "审批意见", "value", p.optString("paramValue"), "taskFieldType", 3));
            } else if (labels.containsKey(p.optString("paramName"))) {
                out.put(Json.obj("filedLableName", labels.get(p.optString("paramName")), "value", p.optString("paramValue"), "taskFieldType", 1));
            }
        }
        return out;
    }

    /** The steps the waiting step can be sent back to, the one before it first, by task id. */
    static void rejectInfo(Request req, JSONObject reply) throws Exception {
        JSONObject flow = stepFlow(req);
        JSONObject def = WorkflowDefs.get(flow.optString("workflowId"));
        JSONArray tasks = flow.optJSONArray("tasks");
        JSONObject earlier = new JSONObject();
        for (int s = flow.optInt("step") - 1; s >= 0; s--) {
            String handler = s == 0 ? flow.optString("userId") : "";
            for (int i = 0; s > 0 && i < tasks.length(); i++) {
                if (taskId(def, s).equals(tasks.optJSONObject(i).optString("currentTaskId"))) handler = tasks.optJSONObject(i).optString("currentUserId");
            }
            Json.put(earlier, taskId(def, s), Json.obj("currentTaskId", taskId(def, s), "currentTaskIdStr", flow.optString("id") + "_" + s,
                    "currentTaskName", stepName(def, s), "currentUserId", handler, "carbonCopyUserId", ""));
        }
        reply.put("paramsMap", Json.obj("paramsJson", "{\"params\":[]}", "dataJson", "", "status", String.valueOf(REJECTED),
                "isNeedDismissTarget", earlier.length() > 0, "isNeedCarbonCopyTarget", false, "carbonCopyUserId", "",
                "currentTask", earlier, "nextTaskId", "", "nextTaskIdStr", "", "nextUserId", ""));
    }

    /** Sends the workflow back to the step nextTaskIdStr names, to be handled by nextUserId. */
    static void reject(Request req, JSONObject reply) throws Exception {
        JSONObject flow = stepFlow(req);
        JSONObject def = WorkflowDefs.get(flow.optString("workflowId"));
        String[] target = req.param("nextTaskIdStr", "").split("_");
        int back;
        try {
            back = Integer.parseInt(target[target.length - 1]);
        } catch (NumberFormatException e) {
            throw Request.fail("请选择驳回至的步骤");
        }
        if (back < 0 || back >= flow.optInt("step") || !target[0].equals(flow.optString("id"))) throw Request.fail("请选择驳回至的步骤");
        String handler = req.param("nextUserId", "");
        String now = Json.now();
        JSONObject task = task(req, def, flow, flow.optInt("step"), REJECTED, now);
        Json.put(task, "currentFieldList", stepFields(def, flow.optInt("step"), paramsOf(req.param("dataJson", ""))));
        withNext(req, def, task, back, handler);
        JSONArray tasks = flow.optJSONArray("tasks").put(task);
        req.server.store().update(FLOW, flow.optString("id"), Json.obj("tasks", tasks, "step", back, "status", REJECTED,
                "nextUserId", handler, "lastUpdateTime", now, "lastCurrentUserName", req.user.optString("userName")));
        reply.put("msg", "已驳回");
    }

    static void revoke(Request req, JSONObject reply) throws Exception {
        JSONObject flow = flowOf(req, req.param("workflowProcessId", ""), true);
        if (!req.userId().equals(flow.optString("userId"))) throw Request.fail("只有发起人可以撤销");
        JSONObject def = WorkflowDefs.get(flow.optString("workflowId"));
        String now = Json.now();
        JSONObject task = task(req, def, flow, flow.optInt("step"), REVOKED, now);
        Json.put(task, "currentTaskName", "撤销");
        JSONArray tasks = flow.optJSONArray("tasks").put(task);
        req.server.store().update(FLOW, flow.optString("id"), Json.obj("tasks", tasks, "status", REVOKED, "nextUserId", "",
                "lastUpdateTime", now, "lastCurrentUserName", req.user.optString("userName")));
        reply.put("msg", "已撤销");
    }

    /** Comments of a record (objectId, objectDataId), oldest first, as the comment list reads them. */
    static void comments(Request req, JSONObject reply) throws Exception {
        String objectId = req.param("objectId", "");
        String dataId = req.param("objectDataId", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : req.server.store().find("comment", c -> objectId.equals(c.optString("objectId")) && dataId.equals(c.optString("dataId")))) {
            StringBuilder images = new StringBuilder();
            int files = 0;
            for (String k : c.keySet()) {
                JSONObject f = c.optJSONObject(k);
                if (f == null || !f.has("fileUrl")) continue;
                if (k.startsWith("Picture_")) images.append(images.length() == 0 ? "" : ",").append(f.optString("fileUrl"));
                else files++;
            }
            JSONObject author = req.server.accounts().userById(c.optString("userId"));
            rows.add(Json.obj("id", c.opt("id"), "eprId", author == null ? 0 : author.optInt("eprId"),
                    "content", c.optString("memo", c.optString("content")), "userName", c.optString("userName"),
                    "position", author == null ? "" : author.optString("position"), "userId", c.optString("userId"),
                    "addTime", c.optString("addTime"), "replyTo", c.optString("replyTo"),
                    "replyUserName", userNames(req, c.optString("replyTo")), "imageUrls", images.toString(),
                    "dataId", c.optString("dataId"), "fileCount", String.valueOf(files)));
        }
        Routes.page(req, reply, rows);
    }

    // ---------------------------------------------------------------- contract payments

    static List<JSONObject> receivableRecords(Request req) {
        String contractId = req.param("contractId", "");
        return req.server.store().find("receivable", r -> contractId.equals(r.optString("contractId")));
    }

    /** planMoney, trueMoney and billMoney: the sums of the records of type 1, 2 and 3. */
    static JSONObject sums(List<JSONObject> records, JSONObject into) {
        BigDecimal[] sum = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JSONObject r : records) {
            int type = r.optInt("recordType");
            if (type >= 1 && type <= 3) sum[type - 1] = sum[type - 1].add(money(r.optString("getMoney")));
        }
        return Json.put(Json.put(Json.put(into, "planMoney", sum[0].toPlainString()), "trueMoney", sum[1].toPlainString()),
                "billMoney", sum[2].toPlainString());
    }

    /** A contract's instalments (contractIndex 1, 2, ...) with their sums. */
    static void instalments(Request req, JSONObject reply) throws Exception {
        Map<Integer, List<JSONObject>> byIndex = new java.util.TreeMap<>();
        for (JSONObject r : receivableRecords(req)) {
            byIndex.computeIfAbsent(Math.max(1, r.optInt("contractIndex", 1)), k -> new ArrayList<>()).add(r);
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<Integer, List<JSONObject>> e : byIndex.entrySet()) {
            rows.put(sums(e.getValue(), Json.obj("index", String.valueOf(e.getKey()))));
        }
        reply.put("dataList", rows);
    }

    /** The records of one instalment (index), newest first, with its sums. */
    static void receivables(Request req, JSONObject reply) throws Exception {
        String index = req.param("index", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : receivableRecords(req)) {
            if (index.equals(r.optString("contractIndex"))) rows.add(0, r);
        }
        Routes.page(req, reply, rows);
        sums(rows, reply);
    }

    /** The workflow definitions, read from the data file stubserver/workflows.json (stubs/data). */
    static final class WorkflowDefs {
        static final String RESOURCE = "stubserver/workflows.json";
        private static JSONArray defs;

        static synchronized JSONArray all() {
            if (defs == null) {
                try (InputStream in = WorkflowDefs.class.getClassLoader().getResourceAsStream(RESOURCE)) {
                    byte[] bytes;
                    if (in != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        in.transferTo(out);
                        bytes = out.toByteArray();
                    } else {
                        bytes = Files.readAllBytes(new File("stubs/data/" + RESOURCE).toPath());
                    }
                    defs = Json.parse(new String(bytes, StandardCharsets.UTF_8)).optJSONArray("workflows");
                } catch (IOException e) {
                    throw new IllegalStateException("stand-in server: cannot read " + RESOURCE + ": " + e, e);
                }
            }
            return Json.parseArray(defs.toString());
        }

        static JSONObject get(String workflowId) {
            JSONArray all = all();
            for (int i = 0; i < all.length(); i++) {
                if (all.optJSONObject(i).optString("workflowId").equals(workflowId)) return all.optJSONObject(i);
            }
            throw Request.fail("工作流不存在");
        }

        /** Business object -> type -> workflows, as the workflow chooser reads it. */
        static JSONArray businessList() {
            Map<String, JSONObject> objects = new LinkedHashMap<>();
            JSONArray all = all();
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.optJSONObject(i);
                JSONObject o = objects.computeIfAbsent(d.optString("businessObjectId"), k -> Json.obj("businessObjectId", k,
                        "businessName", d.optString("businessName"), "typeArray", new JSONArray()));
                JSONArray types = o.optJSONArray("typeArray");
                JSONObject type = null;
                for (int j = 0; j < types.length(); j++) {
                    if (types.optJSONObject(j).optString("businessObjectTypeId").equals(d.optString("businessObjectTypeId"))) type = types.optJSONObject(j);
                }
                if (type == null) {
                    type = Json.obj("businessObjectTypeId", d.optString("businessObjectTypeId"), "businessTypeName", d.optString("businessTypeName"),
                            "workflowArray", new JSONArray());
                    types.put(type);
                }
                type.optJSONArray("workflowArray").put(Json.obj("workflowId", d.optString("workflowId"), "workflowName", d.optString("workflowName")));
            }
            return new JSONArray(objects.values());
        }

        /** Layout entries with their defaults (as ObjectDefs fills them), the values given filled in. */
        static JSONArray layout(JSONArray fields, JSONObject values) {
            JSONArray out = new JSONArray();
            for (int i = 0; fields != null && i < fields.length(); i++) {
                JSONObject f = Json.copy(fields.optJSONObject(i));
                String fid = "wf_" + f.optString("filedName");
                if (!f.has("id")) Json.put(f, "id", fid);
                if (!f.has("filedId")) Json.put(f, "filedId", fid);
                Json.put(f, "value", values == null ? f.optString("value") : values.optString(f.optString("filedName")));
                if (!f.has("isEdit")) Json.put(f, "isEdit", 1);
                if (!f.has("isCanEdit")) Json.put(f, "isCanEdit", 1);
                if (!f.has("taskFieldType")) Json.put(f, "taskFieldType", 1);
                out.put(f);
            }
            return out;
        }

        static JSONArray concat(JSONArray a, JSONArray b) {
            JSONArray out = new JSONArray();
            for (int i = 0; a != null && i < a.length(); i++) out.put(a.opt(i));
            for (int i = 0; b != null && i < b.length(); i++) out.put(b.opt(i));
            return out;
        }
    }
}
