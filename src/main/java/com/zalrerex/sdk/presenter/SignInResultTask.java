/*
 * Passes a sign-in acknowledgement's arguments to the parent's callback. A JSON code of -1000 or
 * -1001 fails with the JSON's msg, no arguments fails with "emit failed", and anything else
 * succeeds with the first argument.
 */
package com.zalrerex.sdk.presenter;

import org.json.JSONObject;

class SignInResultTask implements Runnable {
    private SignInAck parent; private Object[] args;
        SignInResultTask(SignInAck parent, Object[] args) {
              this.parent = parent;  this.args = args;
        }

        @Override
        public void run() {
            //返回码为 -1000 或 -1001 时视为失败
            if (args.length == 1 && args[0] instanceof JSONObject) {
                JSONObject errJson = (JSONObject) args[0];

                // optInt gives 0 when code is missing, so such an object counts as success.
                int code = errJson.optInt("code");
                if (code == -1000 || code == -1001) {
                    String msg = errJson.optString("msg", "emit failed");
                    parent.callback.failed(msg);
                    return;
                }
            }

            if (args.length == 0) {
                parent.callback.failed("emit failed");
                return;
            }

            parent.callback.success(args[0]);
        }

}
