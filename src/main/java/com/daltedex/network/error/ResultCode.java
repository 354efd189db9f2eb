/*
 * Each constant pairs a code in the 8000 range with a Chinese message for the caller; the numbers
 * skip 8003, 8011 and 8014.
 */
package com.daltedex.network.error;

/**
 * Failure codes the SDK reports itself, before any request reaches the server.
 */
public enum ResultCode {
    FAILED_8000(8000, "手机号码为空或格式错误"),
    FAILED_8001(8001, "验证码为空"),
    FAILED_8002(8002, "未配置微信AppId或AppSecret"),
    FAILED_8004(8004, "token为空"),
    /**
     * This message ends in a full-width colon, unlike the others.
     */
    FAILED_8005(8005, "游客登录异常："),
    FAILED_8006(8006, "账号参数错误"),
    FAILED_8007(8007, "姓名为空或不合法"),
    FAILED_8008(8008, "身份证号码为空或不合法"),
    FAILED_8009(8009, "账号为空"),
    FAILED_8010(8010, "支付地址为空"),
    FAILED_8012(8012, "激活码为空"),
    FAILED_8013(8013, "未配置抖音ClientKey"),
    FAILED_8015(8015, "token或临时凭证为空");

    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
