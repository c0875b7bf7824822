/*
 * Hands out path numbers from separate counters for search, result and edit. All three counters
 * start at the shared base number. incrementPath moves the base to the highest number reached by
 * any counter and restarts the counters from there.
 */
package com.i2.explore.jaguar.server.fieldtreeprocessor;

public class PathInfo
{
  public PathInfo(char pathType)
  {
    this(-1, pathType);
  }
  public PathInfo(int pathNum, char pathType)
  {
    _pathNum = pathNum;
    _pathType = pathType;
    resetExtraPathNums();
  }
  public char getCorrectType(char propType)
  {
    if(_pathType == 'E')
      return _pathType;
    return propType;
  }
  public int incrementPath()
  {
    int maxNum = Math.max(Math.max(_resultPathNum, _searchPathNum), _editPathNum);
    _pathNum = Math.max(maxNum, _pathNum);
    resetExtraPathNums();
    return _pathNum;
  }
  public int getPathNum()
  {
    return _pathNum;
  }

  public char getPathType()
  {
    return _pathType;
  }
  void setPathNum(int num)
  {
    _pathNum = num;
  }
  private void resetExtraPathNums()
  {
    _searchPathNum = getPathNum();
    _resultPathNum = getPathNum();
    _editPathNum = getPathNum();
  }
  /**
   * With path type 'E' every request uses the edit counter, and unknown types return the base
   * without counting. For example, with base 3, two 'S' requests return 3 and 4 and one 'R'
   * request returns 3; incrementPath then sets the base to 5.
   */
  public int getPathNum(char type)
  {
    type = getCorrectType(type);
    int pathNum = -1;
    if(type == 'S')
    {
      pathNum = _searchPathNum;
      _searchPathNum++;
    }
    else if(type == 'R')
    {
      pathNum = _resultPathNum;
      _resultPathNum++;
    }
    else if(type == 'E')
    {
      pathNum = _editPathNum;
      _editPathNum++;
    }
    else
      pathNum = _pathNum;
    return pathNum;
  }

  private int _pathNum = -1;
  private int _resultPathNum;
  private int _searchPathNum;
  private int _editPathNum;
  private char _pathType;
}
