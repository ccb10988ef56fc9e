// Page half of the native bridge: Fusion.invoke(module, method, args, callback) sends the call as
// a JSON prompt() message; native answers with Fusion.callbackJS(id, data).
(function () {
    if (window.Fusion && window.Fusion.callbackJS) {
        return;
    }
    var callbacks = {};
    var nextId = 1;
    window.Fusion = {
        invoke: function (module, method, args, callback) {
            var message = {module: module, method: method, arguments: [args || {}]};
            if (typeof callback === 'function') {
                var id = String(nextId++);
                callbacks[id] = callback;
                message.callback_id = id;
            }
            return window.prompt(JSON.stringify(message));
        },
        callbackJS: function (id, data) {
            var callback = callbacks[id];
            if (callback) {
                callback.apply(null, data || []);
            }
        },
        loadJSModules: function () {
            return JSON.parse(window.prompt(JSON.stringify({fusion: 'loadJSModules'})) || '[]');
        }
    };
})();
