// Service-layer bridge: calls the native side and routes results back by handler id.
var DMBridge = (function () {
  var next = 1, handlers = {};
  return {
    invoke: function (type, data, cb) {
      var id = String(next++);
      if (cb) handlers[id] = cb;
      DiminaServiceBridge.invoke(type, JSON.stringify(data || {}), id);
    },
    onCallback: function (id, result) {
      var cb = handlers[id];
      delete handlers[id];
      if (cb) cb(result);
    },
    onPublish: function (data) {},
    onEvent: function (name, message) {}
  };
})();
