// The pages of the bundle, one a hash (index-android.html#key): each shows buttons that call the
// app's plugins through cordova.exec and prints what comes back.
var pages = {
    "sample.main": [["手表状态", "CardWatchPlugin", "getStatus", []],
                    ["加密", "EncryptPlugin", "md5Encrypt", ["123456"]],
                    ["保存", "SaveInfoPlugin", "set", ["city", "上海"]],
                    ["读取", "SaveInfoPlugin", "get", ["city", ""]]],
    "walletCharge": [["支付宝充值", "ThirdPayPlugin", "startAlipay", [{"amount": "0.01"}]],
                     ["输入密码", "SecurityEditPlugin", "show", ["pin"]]],
    "cardShop": [["卡片信息", "SHCardPlugin", "getCardInfo", []],
                 ["余额", "SHCardPlugin", "getBalance", []]],
    "bankCard": [["交易记录", "PBOCPlugin", "getTransactionRecord", [""]]]
};

function show(text) {
    document.getElementById("result").textContent = typeof text === "string" ? text : JSON.stringify(text);
}

window.onload = function () {
    var key = location.hash.substring(1) || "sample.main";
    if ((window.watchPages && watchPages[key]) || (window.userPages && userPages[key])) {
        return; // the watch's settings pages are drawn by watch.js, the profile's by user.js
    }
    var list = pages[key] || [["统计", "AnalyticsPlugin", "event", [key]]];
    document.getElementById("title").textContent = key;
    list.forEach(function (item) {
        var button = document.createElement("button");
        button.textContent = item[0];
        button.onclick = function () {
            cordova.exec(show, show, item[1], item[2], item[3]);
        };
        document.getElementById("buttons").appendChild(button);
    });
};
