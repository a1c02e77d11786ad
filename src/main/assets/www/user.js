// The profile's pages (index-android.html#key, opened by the user page for its result): each hands
// what was changed back to the user page through the web shell's WebActivity.finish.
var userPages = {
    // 头像: 拍照或从相册选一张 (CameraPlugin), 交回它的 file:// 地址
    modifyphoto: {
        title: "修改头像",
        html: '<button onclick="userPages.modifyphoto.pick()">选择照片</button>',
        pick: function () {
            cordova.exec(function (photo) {
                userPages.done({FileContent: "file://" + photo.path});
            }, function () {
                userPages.show("没有选到照片");
            }, "CameraPlugin", "picker", [400, 400, 1]);
        }
    },
    // 昵称, 不能为空
    modifyname: {
        title: "修改昵称",
        html: '<p><input id="name" placeholder="昵称"></p><button onclick="userPages.modifyname.save()">保存</button>',
        save: function () {
            var name = document.getElementById("name").value.trim();
            if (!name) {
                userPages.show("昵称不能为空");
                return;
            }
            userPages.done({UserAlisName: name});
        }
    },
    show: function (text) { document.getElementById("msg").textContent = text; },
    done: function (result) { cordova.exec(null, userPages.show, "WebActivity", "finish", [result]); }
};

document.addEventListener("DOMContentLoaded", function () {
    var page = userPages[location.hash.substring(1)];
    if (page && page.html) {
        document.getElementById("title").textContent = page.title;
        document.getElementById("page").innerHTML = page.html + '<p id="msg"></p>';
    }
});
