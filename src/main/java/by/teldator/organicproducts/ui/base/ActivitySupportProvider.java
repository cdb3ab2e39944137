/*
 * Lets fragments fetch the ActivitySupport shared by their host activity.
 */
package by.teldator.organicproducts.ui.base;

public interface ActivitySupportProvider
{
    ActivitySupport getActivitySupport();
}
