/*
 * Drives EJBShoppingCartServiceHelper against seeded data. Each test opens a session through
 * XJSTestSession, creates a named cart and deletes it in a finally block, so a failed assertion
 * leaves no cart behind. Carts are looked up by name per user, and items are added by part id.
 * Later steps address items by the item object ids the helper returns in EditData, and an item's
 * supplier is chosen from the part's catalog offers. The tests cover filling, editing, copying and
 * deleting a cart, sharing it with a user group, refusing other users' carts, and rejecting
 * suppliers the catalog does not offer.
 */
package com.i2.explore.jaguar.server.ejbimp.ejbshoppingcartservice;

import static org.junit.Assert.*;

import com.i2.explore.jaguar.common.dbdata.ColumnInfo;
import com.i2.explore.jaguar.common.dbdata.EditData;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.server.XJSTestSession;
import com.i2.explore.jaguar.server.ejbimp.InvalidCartNameException;
import com.i2.explore.jaguar.server.ejbimp.NoSupplierInfoException;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

import org.junit.Test;

public class EJBShoppingCartServiceHelperTest
{
	// seeded: parts P-1000 (offered by Acme 3.50 and Nordwind 3.90) and P-2000 (Acme), suppliers Acme and Nordwind
	private static final String P1000 = "500101";
	private static final String P2000 = "500102";
	private static final String ACME = "500001";
	private static final String NORDWIND = "500002";

	// result columns of the cart view: part, supplier and quantity of an item
	private static final String PART = "C9713";
	private static final String SUPPLIER = "C9714";
	private static final String QUANTITY = "C9702";

	/**
	 * A fresh helper per test, since JUnit builds a new instance of the class for each test
	 * method.
	 */
	private EJBShoppingCartServiceHelper _helper = new EJBShoppingCartServiceHelper();

	/**
	 * Returns the group looked up by "Resistor", which the first test expects to be named "Parts";
	 * the list of all groups is fetched first and its result dropped.
	 */
	private ShoppingCartGroup partsGroup(EJBSessionInfo session) throws XDException
	{
		_helper.getAllShoppingCartGroups(session);
		return _helper.getShoppingCartGroup(session, "Resistor");
	}

	private QueryResult load(EJBSessionInfo session, String cart, ShoppingCartGroup group) throws XDException
	{
		// Rebuilds the cart view info on each call, so every load uses the view of the group
		// passed in.
		return _helper.loadShoppingCart(session, cart, group, _helper.getShoppingCartViewInfo(session, group), 50);
	}

	/**
	 * Builds a Vector of one or two ids; a null second id yields a single-element Vector, which is
	 * how the tests pass a lone id.
	 */
	private static Vector vector(String a, String b)
	{
		Vector v = new Vector();
		v.addElement(a);
		if (b != null)
			v.addElement(b);
		return v;
	}

	@Test
	public void cartIsFilledChangedSavedUnderANewNameAndDeleted() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		ShoppingCartGroup group = partsGroup(session);
		assertEquals("Parts", group.getName());
		_helper.createNewCart(session, "test cart");
		try
		{
			assertTrue(_helper.getShoppingCartNames(session).contains("test cart"));
			// without a supplier given, an item gets the cheapest offer of the catalog
			EditData added = _helper.addItemsToCart(session, "test cart", vector(P1000, P2000), group, new Vector());
			// Each row of the returned EditData carries its own status, in the order of the part
			// ids passed.
			assertEquals(1, added.getStatus(0));
			assertEquals(1, added.getStatus(1));
			// Keeps the item id of P-1000's row; later steps change its quantity and supplier, and
			// it is the only item left to copy.
			String item = added.getObjectId(0);
			QueryResult cart = load(session, "test cart", group);
			assertEquals(2, cart.rowsize());
			// P-1000 is offered by Acme at 3.50 and Nordwind at 3.90, so the cheapest pick is
			// Acme, found in row 0.
			assertEquals(ACME, cart.getValue(SUPPLIER, 0));
			assertEquals(2, _helper.getItemCount(session, "test cart", group, _helper.getShoppingCartViewInfo(session, group)));

			ViewInfo view = _helper.getShoppingCartViewInfo(session, group);
			Vector columns = view.getFlattenedColumnInfos(session.getLocaleInfo(), 'R');
			// The SC_ITEM_QTY column is found by name because its position in the flattened column
			// list is not fixed here; only that cell of row 0 gets "3".
			EditData quantity = new EditData(columns, 1, 2);
			quantity.setObjectId(0, item);
			for (int i = 0; i < columns.size(); i++)
				if ("SC_ITEM_QTY".equals(((ColumnInfo) columns.elementAt(i)).getColumnName()))
					quantity.setValue(0, i, "3");
			assertEquals(2, _helper.updateItemsInCart(session, "test cart", quantity, group).getStatus(0));
			// Deletes P-2000's item by its item id, leaving only the P-1000 item in the cart.
			assertEquals(3, _helper.deleteItems(session, vector(added.getObjectId(1), null), group).getStatus(0));
			// the id of an object that is no item of the user's carts deletes nothing
			assertEquals(0, _helper.deleteItemsFromCart(session, vector(P2000, null), group));
			// Deleting by the part id gives status 4, and the query below shows the part's own
			// S_ROT_CLASS row still exists, so no object outside the cart is removed.
			assertEquals(4, _helper.deleteItems(session, vector(P2000, null), group).getStatus(0));
			assertEquals(1, XJSTestSession.connect(session).getQueryService().executeSql("S_ROT_CLASS",
				"SELECT OBJ_ID FROM S_ROT_CLASS WHERE OBJ_ID = " + P2000, 0, 1).rowsize());

			// the offers of the part, the one of the item marked; the item takes Nordwind's
			QueryResult offers = _helper.getSupplierList(session, Long.parseLong(item), group,
				_helper.getSupplierViewInfo(session, group), 50);
			// Row 0 carries the attachment that marks the item's current supplier, Acme; row 1 is
			// the other offer, which changeSupplier takes by its row index 1.
			assertEquals(2, offers.rowsize());
			assertEquals(1, offers.getAttachmentCount(0));
			assertEquals(0, offers.getAttachmentCount(1));
			QueryResult changed = _helper.changeSupplier(session, offers, 1, item, _helper.getSupplierViewInfo(session, group),
				_helper.getShoppingCartViewInfo(session, group), group);
			assertEquals(NORDWIND, changed.getValue(SUPPLIER, 0));

			// Copies the cart under a new name; the copy holds the single remaining item with the
			// supplier and quantity set above, the quantity read back as the string "3".
			_helper.saveAsToCart(session, "test cart copy", "test cart", null);
			cart = load(session, "test cart copy", group);
			assertEquals(1, cart.rowsize());
			assertEquals(P1000, cart.getValue(PART, 0));
			assertEquals(NORDWIND, cart.getValue(SUPPLIER, 0));
			assertEquals("3", cart.getValue(QUANTITY, 0));
		}
		finally
		{
			_helper.deleteCart(session, "test cart");
			// The copy is deleted only if it exists, since a failure before saveAsToCart leaves
			// none.
			if (_helper.getShoppingCartNames(session).contains("test cart copy"))
				_helper.deleteCart(session, "test cart copy");
		}
		// After the finally block the cart name must no longer be listed for the user.
		assertFalse(_helper.getShoppingCartNames(session).contains("test cart"));
	}

	@Test
	public void cartGivenToAGroupIsFoundAsTheGroups() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		ShoppingCartGroup group = partsGroup(admin);
		_helper.createNewCart(admin, "test cart team");
		try
		{
			_helper.addItemsToCart(admin, "test cart team", vector(P2000, null), group, new Vector());
			// Administrators manage Engineers
			UserGroupInfo engineers = (UserGroupInfo) _helper.getShoppingCartUserAdminGroups(admin).elementAt(0);
			assertEquals("Engineers", engineers.getName());
			// Gives the admin's cart to the Engineers group under the alias "Team", which the
			// alias lookup below returns.
			_helper.assignCartForGroup(admin, "test cart team", engineers, "Team");
			assertTrue(_helper.getGroupDefinedShoppingCartNames(admin, engineers).contains("test cart team"));
			assertEquals("Team", _helper.getShoppingGroupAliasForGroup(admin, engineers));

			// a member of the group finds the cart and its items
			EJBSessionInfo jsmith = XJSTestSession.open("jsmith", "jsmith");
			// The member's session sees the admin as the cart owner; passing the owner's user id
			// lets loadShoppingCart read the admin's cart rather than one of jsmith's own.
			assertEquals("admin", _helper.getCartOwner(jsmith, engineers, "test cart team").getName());
			long owner = _helper.getShoppingCartForGroup(jsmith, "test cart team", engineers)._userInfo.getId();
			QueryResult cart = _helper.loadShoppingCart(jsmith, "test cart team", group,
				_helper.getShoppingCartViewInfo(jsmith, group), 50, owner);
			assertEquals(P2000, cart.getValue(PART, 0));

			// Removing the assignment unlists the cart for the group; the admin's cart itself
			// remains until the finally block deletes it.
			_helper.removeCartForGroup(admin, "test cart team", engineers);
			assertFalse(_helper.getGroupDefinedShoppingCartNames(admin, engineers).contains("test cart team"));
		}
		finally
		{
			_helper.deleteCart(admin, "test cart team");
		}
	}

	@Test
	public void cartsAreTheirOwnersAndGroupsTheirAdministrators() throws Exception
	{
		EJBSessionInfo admin = XJSTestSession.admin();
		EJBSessionInfo jsmith = XJSTestSession.open("jsmith", "jsmith");
		ShoppingCartGroup group = partsGroup(admin);
		_helper.createNewCart(admin, "test cart mine");
		try
		{
			// Cart names are kept per user, so jsmith can neither list, load nor delete the
			// admin's cart by its name; each refusal is an InvalidCartNameException.
			assertFalse(_helper.getShoppingCartNames(jsmith).contains("test cart mine"));
			try
			{
				load(jsmith, "test cart mine", group);
				fail("another user's cart loaded by its name");
			}
			catch (InvalidCartNameException e)
			{
			}
			try
			{
				_helper.deleteCart(jsmith, "test cart mine");
				fail("another user's cart deleted by its name");
			}
			catch (InvalidCartNameException e)
			{
			}
			// jsmith's groups manage no group
			UserGroupInfo engineers = (UserGroupInfo) _helper.getShoppingCartUserAdminGroups(admin).elementAt(0);
			// The same name is free for jsmith because names are per user; this cart is deleted in
			// the inner finally block, the admin's in the outer one.
			_helper.createNewCart(jsmith, "test cart mine");
			try
			{
				_helper.assignCartForGroup(jsmith, "test cart mine", engineers, "Team");
				fail("cart given to a group by a user who does not administer it");
			}
			catch (XDException e)
			{
				// The refusal comes as an XDException whose message holds "not the administrator".
				assertTrue(e.getMessage(), e.getMessage().contains("not the administrator"));
			}
			finally
			{
				_helper.deleteCart(jsmith, "test cart mine");
			}
		}
		finally
		{
			_helper.deleteCart(admin, "test cart mine");
		}
	}

	@Test
	public void itemsTakeOnlySuppliersTheCatalogOffers() throws Exception
	{
		EJBSessionInfo session = XJSTestSession.admin();
		ShoppingCartGroup group = partsGroup(session);
		_helper.createNewCart(session, "test cart offers");
		try
		{
			// The supplier list runs parallel to the part ids: Nordwind for P-1000 and null for
			// P-2000.
			Vector suppliers = new Vector();
			suppliers.addElement(NORDWIND);
			suppliers.addElement(null);
			EditData added = _helper.addItemsToCart(session, "test cart offers", vector(P1000, P2000), group, suppliers);
			assertEquals(1, added.getStatus(0));
			// A null entry in a non-empty supplier list fails only its own row, with status 4 and
			// a NoSupplierInfoException inside its error info, while P-1000's row still gets
			// status 1.
			assertEquals(4, added.getStatus(1));
			assertTrue(added.getErrorInfo(1).getOriginalEx() instanceof NoSupplierInfoException);
			try
			{
				// an id the supplier list of the item does not hold
				_helper.changeSupplier(session, "500099", added.getObjectId(0), _helper.getSupplierViewInfo(session, group),
					_helper.getShoppingCartViewInfo(session, group), group);
				fail("a supplier the catalog does not list for the item was taken");
			}
			catch (XDException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains("Not a valid supplier"));
			}
			// The refused change leaves the item with Nordwind, the supplier it was added with.
			assertEquals(NORDWIND, load(session, "test cart offers", group).getValue(SUPPLIER, 0));
		}
		finally
		{
			_helper.deleteCart(session, "test cart offers");
		}
	}
}
