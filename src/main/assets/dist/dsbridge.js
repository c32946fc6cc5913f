// Page side of the JS bridge (stubs/com/dsbridge/DWebView.java).
// dsBridge.call(method, args, callback): runs a Java method; with a callback the answer comes later.
// dsBridge.register(name, fn): a handler that Java calls through callHandler.
(function () {
  if (window.dsBridge) return;
  var seq = 0;
  var handlers = {};
  window.dsBridge = {
    call: function (method, args, cb) {
      var arg = {data: args === undefined ? null : args};
      if (typeof cb === 'function') {
        var name = 'dscb' + (seq++);
        window[name] = function (value) { cb(value); };
        arg._dscbstub = name;
      }
      var ret = window._dsbridge ? window._dsbridge.call(method, JSON.stringify(arg)) : null;
      if (!ret) return null;
      ret = JSON.parse(ret);
      return ret.code === 0 ? ret.data : null;
    },
    register: function (name, fn) { handlers[name] = fn; }
  };
  window._handleMessageFromNative = function (info) {
    var fn = handlers[info.method];
    if (!fn) return;
    var value = fn.apply(null, JSON.parse(info.data));
    window._dsbridge.returnValue(JSON.stringify({id: info.callbackId, data: value, complete: true}));
  };
})();
