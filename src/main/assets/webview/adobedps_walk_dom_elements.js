// Injected when a page has loaded: walks the page's links and sends those that open a new
// window (target="_blank") to the viewer (ViewerInterface.openInNewWindow).
(function () {
    var links = document.getElementsByTagName('a');
    for (var i = 0; i < links.length; i++) {
        var link = links[i];
        if (link.target === '_blank' && !link.hasAttribute('data-new-window')) {
            link.setAttribute('data-new-window', 'true');
            link.addEventListener('click', function (event) {
                event.preventDefault();
                ViewerInterface.openInNewWindow(this.href);
            });
        }
    }
})();
