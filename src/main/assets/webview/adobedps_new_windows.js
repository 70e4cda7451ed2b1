// Injected when a page has loaded: window.open sends the URL, made absolute, to the viewer
// (ViewerInterface.openInNewWindow) instead of opening a window.
(function () {
    window.open = function (url) {
        var link = document.createElement('a');
        link.href = url;
        ViewerInterface.openInNewWindow(link.href);
        return null;
    };
})();
