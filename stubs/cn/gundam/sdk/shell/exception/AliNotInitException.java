// Stand-in for the channel SDK's exception for a call made before the SDK is initialised.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
