// The least of cordova.js the pages need: cordova.exec hands a call to the app's bridge
// (_cordovaNative.exec(service, action, callbackId, argsJson)); the app answers through
// cordova.callbackFromNative(callbackId, isSuccess, status, args, keepCallback).
var cordova = (function () {
    var callbacks = {}, nextId = 0;
    return {
        exec: function (success, fail, service, action, args) {
            var id = service + nextId++;
            callbacks[id] = {success: success, fail: fail};
            _cordovaNative.exec(service, action, id, JSON.stringify(args || []));
        },
        callbackFromNative: function (id, isSuccess, status, args, keepCallback) {
            var callback = callbacks[id];
            if (!callback) {
                return;
            }
            var handler = isSuccess ? callback.success : callback.fail;
            if (handler) {
                handler.apply(null, args);
            }
            if (!keepCallback) {
                delete callbacks[id];
            }
        }
    };
})();
