// Calls a method of the page's native JS object (JSToolkit, added with addJavascriptObject):
// args is a list of strings, cb gets the answer text.
var gzb = (function () {
  var n = 0;
  function call(method, args, cb) {
    var msg = {data: args || []};
    if (cb) {
      var name = 'gzbcb' + (n++);
      window[name] = function (v) { cb(v); };
      msg._dscbstub = name;
    }
    if (window._dsbridge) {
      return window._dsbridge.call(method, JSON.stringify(msg));
    }
  }
  function param(k) {
    var m = new RegExp('[?&]' + k + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1]) : '';
  }
  function obj(v) {
    try { return typeof v === 'string' ? JSON.parse(v) : v; } catch (e) { return v; }
  }
  function text(id, v) { document.getElementById(id).textContent = v == null ? '' : v; }
  return {call: call, param: param, obj: obj, text: text};
})();
