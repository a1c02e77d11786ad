// The page side of the app's Cordova bridge: exec hands a call to the native _cordovaNative
// (CordovaWebView), which answers through cordova.callbackFromNative.
var cordova = {
    seq: 0,
    callbacks: {},
    exec: function (success, fail, service, action, args) {
        var id = service + (++cordova.seq);
        cordova.callbacks[id] = {success: success, fail: fail};
        _cordovaNative.exec(service, action, id, JSON.stringify(args || []));
    },
    callbackFromNative: function (id, ok, status, args, keep) {
        var cb = cordova.callbacks[id];
        if (!cb) {
            return;
        }
        var f = ok ? cb.success : cb.fail;
        if (f) {
            f.apply(null, args);
        }
        if (!keep) {
            delete cordova.callbacks[id];
        }
    }
};
