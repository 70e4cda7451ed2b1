// Injected when a page has loaded: the bridge between the page and the viewer's API mediator
// (ApiMediator). The viewer calls input(messages, method) with a JSON array of messages and
// the method "_initialize" or "_update"; the page receives them as an "apibridgeinput" event
// whose detail is {method, messages}. The page sends its messages with output(message).
// Once the bridge has told the mediator where it is, the "apibridgeready" event is fired.
(function () {
    if (window.ApiBridge) {
        return;
    }
    var bridge = {
        location: 'window.ApiBridge',
        isApi15: VALUE_FROM_JAVA__IS_API_15,
        input: function (messages, method) {
            document.dispatchEvent(new CustomEvent('apibridgeinput', { detail: { method: method, messages: messages } }));
        },
        output: function (message) {
            ApiMediator.out(JSON.stringify(message));
        }
    };
    window.ApiBridge = bridge;
    bridge.output({ event: { type: 'BridgeInitialized', bridgeLocation: bridge.location } });
    document.dispatchEvent(new CustomEvent('apibridgeready'));
})();
