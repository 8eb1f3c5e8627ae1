// Stand-in for com.TryRoom, an outside class of unknown origin whose DianePie() stands where the code
// would load or show an ad: here it does nothing, so no ad is shown.
package com;

public class TryRoom {

    public static void DianePie() { }
}
