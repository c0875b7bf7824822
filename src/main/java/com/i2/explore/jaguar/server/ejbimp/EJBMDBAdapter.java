/*
 * Gives message-driven beans a shared base that stores the container's context for subclasses and
 * leaves message handling to them.
 */
package com.i2.explore.jaguar.server.ejbimp;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * Base class for message driven beans.
 */

public abstract class EJBMDBAdapter
  implements MessageDrivenBean, MessageListener
{
  /**
   * The container calls this before delivering messages.
   */
  public void setMessageDrivenContext(MessageDrivenContext msgCtx)
           throws EJBException
  {
    _messageCtx = msgCtx;
  }

  public void ejbRemove()
           throws EJBException
  {}

  public void ejbCreate()
  {
  }

  public abstract void onMessage(Message msg);

  protected MessageDrivenContext _messageCtx;
}
