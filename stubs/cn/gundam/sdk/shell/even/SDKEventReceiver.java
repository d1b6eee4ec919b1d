// Stand-in for the channel SDK's event receiver: its subclasses' @Subscribe methods get the events.
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
