/*
 * Describes a bound service by its package name, action and interface object.
 */
package unnamed;

import android.os.IInterface;

public interface ServiceInfo {
  String getPackageName();
  
  String getServiceAction();
  
  IInterface getServiceInterface();
}
