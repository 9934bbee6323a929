/*
 * Stand-in for the terminal vendor's device SDK (CommDevice), a device that can't be had here:
 * a port of the terminal that the native driver opens.
 */
package CommDevice;

public class CommDevice_2 {
}
