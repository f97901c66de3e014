package ixveza;

import java.util.List;

public class WorldCheck extends Config
{
  public WorldCheck(CheckId indx)
  {
    super(indx, Category.World);
    ((List)checksByCategory.get(Category.World)).add(indx);
  }
}
