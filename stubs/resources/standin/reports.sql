-- Reports: the custom report definitions, two distributors (organisations under Tigris Traders) with a user,
-- customers and sales each, and the customers whom a super stockist supplies.

-- A super stockist is a customer with lead type 'Super Stockist'. His purchases are the invoices he is billed; his
-- sales are the invoices of the customers he supplies.
ALTER TABLE customers ADD COLUMN superstockistid INT;

-- A report definition as /getreportMobile sends it: columnsjson and filtersjson are JSON texts; dataquery, groupby
-- and the filters' SQL run on this store, with [USERID] and [ORGID] standing for the signed-in user and organisation.
CREATE TABLE reports (
    reportid INT PRIMARY KEY,
    orgid INT,
    reportname VARCHAR(100),
    columnsjson CLOB,
    filtersjson CLOB,
    dataquery CLOB,
    groupby VARCHAR(500),
    showtotal VARCHAR(1)
);

INSERT INTO reports (reportid, orgid, reportname, columnsjson, filtersjson, dataquery, groupby, showtotal) VALUES
    (1, 1, 'Sales by customer',
        '[{"dbcolumn":"customer","totalname":"Customer","totalshow":"n"},{"dbcolumn":"city","totalname":"City","totalshow":"n"},{"dbcolumn":"invoices","totalname":"Invoices","totalshow":"y"},{"dbcolumn":"qty","totalname":"Quantity","totalshow":"y"},{"dbcolumn":"amount","totalname":"Amount","totalshow":"y"}]',
        '[{"filtertype":"dbdropdown","displayname":"All users","sourcestring":"select userid, fullname as dropdownname from users where orgid=[ORGID] order by userid","searchstring":"i.userid=#UID#","replacefieldsearch":[{"replacewith":"userid","replacestring":"#UID#"}]},{"filtertype":"staticdropdown","displayname":"All categories","displaycolumns":[{"dropdownname":"Oil","dropdownsearchstring":"p.category=''Oil''"},{"dropdownname":"Soap","dropdownsearchstring":"p.category=''Soap''"},{"dropdownname":"Rice","dropdownsearchstring":"p.category=''Rice''"}]}]',
        'select max(c.companyname) as customer, max(c.city) as city, count(distinct i.invoiceid) as invoices, coalesce(sum(ii.qty), 0) as qty, coalesce(cast(round(sum(ii.qty * ii.price - ii.discount + ii.tax)) as bigint), 0) as amount from invoices i join invoice_items ii on ii.invoiceid = i.invoiceid join customers c on c.customerid = i.customerid join products p on p.productid = ii.productid where i.iswish = 0 and i.orgid = [ORGID]',
        ' group by i.customerid order by amount desc', '1'),
    (2, 1, 'Invoice lines',
        '[{"dbcolumn":"invoice","totalname":"Invoice","totalshow":"n"},{"dbcolumn":"customer","totalname":"Customer","totalshow":"n"},{"dbcolumn":"product","totalname":"Product","totalshow":"n"},{"dbcolumn":"qty","totalname":"Quantity","totalshow":"n"},{"dbcolumn":"amount","totalname":"Amount","totalshow":"n"}]',
        '[{"filtertype":"dbdropdown","displayname":"All customers","sourcestring":"select customerid, companyname as dropdownname from customers where orgid=[ORGID] order by customerid","searchstring":"i.customerid=#CID#","replacefieldsearch":[{"replacewith":"customerid","replacestring":"#CID#"}]}]',
        'select i.invoiceid as invoice, c.companyname as customer, p.productname as product, ii.qty as qty, cast(round(ii.qty * ii.price - ii.discount + ii.tax) as bigint) as amount from invoices i join invoice_items ii on ii.invoiceid = i.invoiceid join customers c on c.customerid = i.customerid join products p on p.productid = ii.productid where i.iswish = 0 and i.orgid = [ORGID]',
        ' order by i.invoiceid, ii.itemid', '0');

-- the distributors, each with a sales user who reports to the manager
INSERT INTO org (orgid, orgname, parentorgid) VALUES (41, 'Coastal Distributors', 1), (42, 'Deccan Distributors', 1);

INSERT INTO users (userid, orgid, username, password, fullname, parentuserid) VALUES
    (41, 41, 'suma', 'suma@123', 'Suma Pillai', 1),
    (42, 42, 'imran', 'imran@123', 'Imran Sheikh', 1);

INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, locality, address, city,
        state, pin, leadtype, customeruid, customerstage, createddate) VALUES
    (41, 41, 41, 'Malabar Super Stockist', 'Rahim K', '9847011223', 'Palayam', '3 Market Road', 'Kozhikode',
        'Kerala', '673001', 'Super Stockist', '5b517511-4173-4799-8206-4042cdee2cec', 'Won', DATEADD(DAY, -100, LOCALTIMESTAMP)),
    (42, 41, 41, 'Udupi Mart', 'Ganesh Rao', '9845566778', 'Car Street', '7 Car Street', 'Udupi',
        'Karnataka', '576101', 'Retailer', '5bf0851d-5454-47a0-92ce-ac82f88cf3ef', 'Won', DATEADD(DAY, -80, LOCALTIMESTAMP)),
    (43, 42, 42, 'Deccan Provision Stores', 'Basavaraj Patil', '9448123456', 'Keshwapur', '15 Station Road',
        'Hubballi', 'Karnataka', '580023', 'Retailer', 'e3c90eca-3b5d-4d1b-b767-9284f9791173', 'Interested', DATEADD(DAY, -70, LOCALTIMESTAMP));

-- Kaveri Agencies supplies Sri Lakshmi Stores, Green Leaf Traders and Deccan Provision Stores; Malabar supplies Udupi Mart
UPDATE customers SET superstockistid = 4 WHERE customerid IN (1, 2, 43);
UPDATE customers SET superstockistid = 41 WHERE customerid = 42;

INSERT INTO invoices (invoiceid, orgid, userid, customerid, iswish, createddate) VALUES
    (41, 41, 41, 41, 0, DATEADD(DAY, -20, LOCALTIMESTAMP)),
    (42, 41, 41, 42, 0, DATEADD(DAY, -2, LOCALTIMESTAMP)),
    (43, 42, 42, 43, 0, DATEADD(DAY, -5, LOCALTIMESTAMP)),
    (44, 42, 42, 43, 1, DATEADD(DAY, -2, LOCALTIMESTAMP));

INSERT INTO invoice_items (invoiceid, productid, qty, price, discount, tax) VALUES
    (41, 1, 30, 220, 0, 330),
    (41, 3, 50, 35, 0, 315),
    (42, 1, 8, 220, 40, 88),
    (42, 5, 3, 400, 0, 0),
    (43, 4, 24, 50, 0, 216),
    (43, 6, 2, 650, 0, 0),
    (44, 2, 10, 180, 0, 90);

INSERT INTO activity (customerid, userid, orgid, activitytype, refid, subject, description, tempdate, typeofapp, createddate) VALUES
    (41, 41, 41, 'CREATED', NULL, 'Customer created', 'Malabar Super Stockist', DATEADD(DAY, -100, LOCALTIMESTAMP), NULL, DATEADD(DAY, -100, LOCALTIMESTAMP)),
    (42, 41, 41, 'CREATED', NULL, 'Customer created', 'Udupi Mart', DATEADD(DAY, -80, LOCALTIMESTAMP), NULL, DATEADD(DAY, -80, LOCALTIMESTAMP)),
    (43, 42, 42, 'CREATED', NULL, 'Customer created', 'Deccan Provision Stores', DATEADD(DAY, -70, LOCALTIMESTAMP), NULL, DATEADD(DAY, -70, LOCALTIMESTAMP)),
    (41, 41, 41, 'PURCHASE', 41, 'Invoice 41', 'Coconut Oil 1L x 30, Neem Soap x 50', DATEADD(DAY, -20, LOCALTIMESTAMP), NULL, DATEADD(DAY, -20, LOCALTIMESTAMP)),
    (42, 41, 41, 'PURCHASE', 42, 'Invoice 42', 'Coconut Oil 1L x 8, Sona Masoori Rice 5kg x 3', DATEADD(DAY, -2, LOCALTIMESTAMP), NULL, DATEADD(DAY, -2, LOCALTIMESTAMP)),
    (43, 42, 42, 'PURCHASE', 43, 'Invoice 43', 'Sandal Soap x 24, Basmati Rice 5kg x 2', DATEADD(DAY, -5, LOCALTIMESTAMP), NULL, DATEADD(DAY, -5, LOCALTIMESTAMP)),
    (43, 42, 42, 'WISHLIST', 44, 'Quotation 44', 'Sunflower Oil 1L x 10', DATEADD(DAY, -2, LOCALTIMESTAMP), NULL, DATEADD(DAY, -2, LOCALTIMESTAMP));
