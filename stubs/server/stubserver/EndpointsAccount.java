/*
 * Stand-in CRM server (not part of the app): the account endpoints of the app's start path
 * (module/launch), handled by Accounts.
 */
package stubserver;

public class EndpointsAccount implements Endpoints {
    @Override
    public void register(Routes r) {
        r.on("loginUrl", (req, reply) -> req.server.accounts().login(req, reply)).open();
        r.on("getCodeUrl", (req, reply) -> req.server.accounts().registerCode(req, reply)).open();
        r.on("personalRegisterUrl", (req, reply) -> req.server.accounts().register(req, reply, false)).open();
        r.on("enterpriseRegisterUrl", (req, reply) -> req.server.accounts().register(req, reply, true)).open();
        r.on("checkCodeUrl", (req, reply) -> req.server.accounts().resetCode(req, reply)).open();
        r.on("resetPwdUrl", (req, reply) -> req.server.accounts().resetPassword(req, reply)).open();
        r.on("sendCodeUrl", (req, reply) -> req.server.accounts().trialCode(req, reply)).open();
        r.on("verifyCodeUrl", (req, reply) -> req.server.accounts().trialLogin(req, reply)).open();
    }
}
