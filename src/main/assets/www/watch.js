// The watch's settings pages (index-android.html#key, opened from the device page), each on the
// CardWatchPlugin actions.
function watch(action, args, done) {
    cordova.exec(done, function (msg) { show("msg", msg || "失败"); }, "CardWatchPlugin", action, args || []);
}
function el(id) { return document.getElementById(id); }
function show(id, text) { el(id).textContent = text; }
function num(id) { return parseInt(el(id).value, 10) || 0; }

var watchPages = {
    // 运动目标, 久坐提醒和个人参数 (身高, 体重, 性别)
    targetset: {
        title: "运动目标",
        html: '<p>每日步数 <input id="goal" type="number"></p>' +
            '<p><input id="sitOn" type="checkbox">久坐提醒 <input id="sit" type="number"> 分钟</p>' +
            '<p>身高 <input id="height" type="number"> 厘米 体重 <input id="weight" type="number"> 公斤</p>' +
            '<p>性别 <select id="sex"><option value="0">男</option><option value="1">女</option></select></p>' +
            '<button onclick="watchPages.targetset.save()">保存</button>',
        load: function () {
            watch("getSportsData", [], function (d) {
                el("goal").value = d.sportGoal; el("sit").value = d.sedentaryReminder; el("sitOn").checked = d.openSedentaryReminder;
            });
            watch("getHealthyData", [], function (d) {
                el("height").value = d.height; el("weight").value = d.weight; el("sex").value = d.sex;
            });
        },
        save: function () {
            watch("setSportsData", [{sportGoal: num("goal"), sedentaryReminder: num("sit"), openSedentaryReminder: el("sitOn").checked}], function () {
                watch("setHealthyData", [{height: num("height"), weight: num("weight"), sex: num("sex")}], function () { show("msg", "已保存"); });
            });
        }
    },
    // 闹钟
    alarmclockset: {
        title: "闹钟",
        html: '<div id="alarms"></div><button onclick="watchPages.alarmclockset.add()">添加</button> <button onclick="watchPages.alarmclockset.save()">保存</button>',
        list: [],
        draw: function () {
            var h = "";
            for (var i = 0; i < this.list.length; i++) {
                var a = this.list[i];
                h += '<p><input type="checkbox" ' + (a.open ? "checked " : "") + 'onchange="watchPages.alarmclockset.list[' + i + '].open=this.checked">' +
                    '<input type="time" value="' + ("0" + a.hour).slice(-2) + ":" + ("0" + a.minute).slice(-2) + '" onchange="watchPages.alarmclockset.time(' + i + ', this.value)"></p>';
            }
            el("alarms").innerHTML = h;
        },
        load: function () {
            var page = this;
            watch("getAlarmClock", [], function (list) { page.list = list || []; page.draw(); });
        },
        add: function () { this.list.push({open: true, hour: 7, minute: 0, title: "", repeat: ""}); this.draw(); },
        time: function (i, v) { this.list[i].hour = parseInt(v.split(":")[0], 10); this.list[i].minute = parseInt(v.split(":")[1], 10); },
        save: function () { watch("setAlarmClock", [this.list], function () { show("msg", "已保存"); }); }
    },
    // 来电提醒
    callremind: {
        title: "来电提醒",
        html: '<p><input id="on" type="checkbox" onchange="watchPages.callremind.save()">来电时手表提醒</p>',
        load: function () { watch("isOpenCallRemind", [], function (open) { el("on").checked = open == 1 || open === true; }); },
        save: function () { watch("openCallRemind", [el("on").checked ? 1 : 0], function () { show("msg", "已保存"); }); }
    },
    // 抬手亮屏
    lightupscreen: {
        title: "抬手亮屏",
        html: '<p><input id="on" type="checkbox" onchange="watchPages.lightupscreen.save()">抬手时点亮屏幕</p>',
        load: function () { watch("isOpenPalmRemind", [], function (open) { el("on").checked = open == 1 || open === true; }); },
        save: function () { watch("openPalmRemind", [el("on").checked ? 1 : 0], function () { show("msg", "已保存"); }); }
    },
    // 关于手表
    aboutDevice: {
        title: "关于手表",
        html: '<pre id="info"></pre>',
        load: function () {
            watch("getDeviceInfo", [], function (d) {
                var t = "";
                for (var k in d) { t += k + ": " + d[k] + "\n"; }
                show("info", t);
            });
        }
    }
};

function route() {
    var page = watchPages[location.hash.substring(1)];
    if (!page) {
        return;
    }
    document.title = page.title;
    el("page").innerHTML = "<h3>" + page.title + "</h3>" + page.html + '<p id="msg"></p>';
    page.load();
}
window.onhashchange = route;
document.addEventListener("DOMContentLoaded", route);
