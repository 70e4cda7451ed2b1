// Injected when a page starts loading: reports the page's touches to the viewer
// (ViewerInterface.jsEvent), with the previous position and whether the touch is on a link.
(function () {
    if (window.__touchEventsReported) {
        return;
    }
    window.__touchEventsReported = true;

    var previous = null;

    function isOnLink(node) {
        for (; node; node = node.parentNode) {
            if (node.tagName === 'A' && node.href) {
                return true;
            }
        }
        return false;
    }

    function report(event) {
        var touch = event.changedTouches[0];
        var x = Math.round(touch.clientX);
        var y = Math.round(touch.clientY);
        var prev = previous || { x: x, y: y };
        ViewerInterface.jsEvent(event.type, x, y, prev.x, prev.y, isOnLink(event.target));
        previous = event.type === 'touchend' ? null : { x: x, y: y };
        // On API 15 the page does not scroll by a move the view itself cannot scroll by.
        if (event.type === 'touchmove' && window.ApiBridge && window.ApiBridge.isApi15
                && !ViewerInterface.api15CanScroll(prev.x - x, prev.y - y, x, y)) {
            event.preventDefault();
        }
    }

    document.addEventListener('touchstart', report, true);
    document.addEventListener('touchmove', report, true);
    document.addEventListener('touchend', report, true);
})();
