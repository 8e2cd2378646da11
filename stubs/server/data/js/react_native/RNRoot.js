// React Native bundle served for the app's React Native plugins (module "RNRoot"). The app's React Native
// stand-in downloads and caches it but runs no JS, so it only names the module it would register.
var AppRegistry = this.AppRegistry || {registry: {}, registerComponent: function (name, provider) { this.registry[name] = provider; }};
AppRegistry.registerComponent("RNRoot", function () {
    return function RNRoot(props) {
        return {type: "Text", children: props.extra_props || ""};
    };
});
