/*
 * Base class for world checks: each new check files its id in the World category list.
 */
package ixveza;

import java.util.List;

public class WorldCheck extends Config
{
  public WorldCheck(CheckId id)
  {
    super(id, Category.World);
    ((List)checksByCategory.get(Category.World)).add(id);
  }
}
