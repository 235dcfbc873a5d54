-- Seed rows shared by the screens. Dates are relative to today, so the period filters find them.
INSERT INTO org (orgid, orgname, parentorgid) VALUES (1, 'Tigris Traders', NULL);

INSERT INTO users (userid, orgid, username, password, fullname, parentuserid) VALUES
    (1, 1, 'anil', 'anil@123', 'Anil Kumar', NULL),
    (2, 1, 'ravi', 'ravi@123', 'Ravi Shankar', 1);

INSERT INTO stages (orgid, stagename) VALUES (1, 'New'), (1, 'Interested'), (1, 'Negotiation'), (1, 'Won'), (1, 'Lost');

INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, email, locality, address,
        city, state, pin, lat, lon, leadtype, customeruid, customerstage, photo1, productwish, createddate) VALUES
    (1, 1, 2, 'Sri Lakshmi Stores', 'Lakshmi Narayan', '9845012345', 'lakshmi@example.com', 'Jayanagar',
        '12 9th Main Road', 'Bengaluru', 'Karnataka', '560041', 12.9250, 77.5938, 'Retailer', 'a92a9ca2-aa22-427f-8013-a4052975bb34', 'Interested',
        '', NULL, DATEADD(DAY, -90, LOCALTIMESTAMP)),
    (2, 1, 2, 'Green Leaf Traders', 'Mohan Das', '9880123456', 'mohan@example.com', 'Fort Kochi',
        '4 Beach Road', 'Kochi', 'Kerala', '682001', 9.9658, 76.2421, 'Distributor', '29a620cb-57da-460c-b109-9ac2addb2a14', 'Negotiation',
        '', NULL, DATEADD(DAY, -60, LOCALTIMESTAMP)),
    (3, 1, 1, 'Metro Mart', 'Farah Khan', '9900112233', 'farah@example.com', 'Banjara Hills',
        '8 Road No 2', 'Hyderabad', 'Telangana', '500034', 17.4156, 78.4347, 'Retailer', '1850afd0-c0c3-4315-b6a1-54d93b3e7ff2', 'New',
        '', NULL, DATEADD(DAY, -30, LOCALTIMESTAMP)),
    (4, 1, 1, 'Kaveri Agencies', 'Suresh Gowda', '9741234567', 'suresh@example.com', 'Vijayanagar',
        '21 Temple Road', 'Mysuru', 'Karnataka', '570017', 12.3052, 76.6552, 'Super Stockist', 'e9a86196-54c8-48e0-9097-d5d482854c70', 'Won',
        '', NULL, DATEADD(DAY, -120, LOCALTIMESTAMP));
ALTER TABLE customers ALTER COLUMN customerid RESTART WITH 100;

INSERT INTO forms (orgid, formdata) VALUES (1, '[{"Values":[{"type":"TextView","label":"Shop details"},{"type":"EditText","label":"Shop size","placeholder":"Shop size (sq ft)","defaultvalue":"","listitems":"","value":""},{"type":"Spinner","label":"Visit day","placeholder":"Visit day","defaultvalue":"Monday","listitems":"Monday,Wednesday,Friday","value":""},{"type":"CheckBox","label":"Home delivery","placeholder":"Home delivery","defaultvalue":"0","listitems":"","value":""}]}]');
UPDATE customers SET formdata = '[{"Values":[{"type":"TextView","label":"Shop details"},{"type":"EditText","label":"Shop size","placeholder":"Shop size (sq ft)","defaultvalue":"","listitems":"","value":"450"},{"type":"Spinner","label":"Visit day","placeholder":"Visit day","defaultvalue":"Monday","listitems":"Monday,Wednesday,Friday","value":"Wednesday"},{"type":"CheckBox","label":"Home delivery","placeholder":"Home delivery","defaultvalue":"0","listitems":"","value":"1"}]}]',
    contactdata = '[{"Contacts":[{"contactname":"Ramesh","role":"Store manager","contactnumber":"9845098450","contactemail":"ramesh@example.com"}]}]'
    WHERE customerid = 1;

INSERT INTO products (productid, orgid, productname, category, price, tax) VALUES
    (1, 1, 'Coconut Oil 1L', 'Oil', 220, 5),
    (2, 1, 'Sunflower Oil 1L', 'Oil', 180, 5),
    (3, 1, 'Neem Soap', 'Soap', 35, 18),
    (4, 1, 'Sandal Soap', 'Soap', 50, 18),
    (5, 1, 'Sona Masoori Rice 5kg', 'Rice', 400, 0),
    (6, 1, 'Basmati Rice 5kg', 'Rice', 650, 0);
ALTER TABLE products ALTER COLUMN productid RESTART WITH 100;

INSERT INTO invoices (invoiceid, orgid, userid, customerid, iswish, createddate) VALUES
    (1, 1, 2, 1, 0, DATEADD(DAY, -40, LOCALTIMESTAMP)),
    (2, 1, 2, 2, 0, DATEADD(DAY, -10, LOCALTIMESTAMP)),
    (3, 1, 1, 4, 0, DATEADD(DAY, -1, LOCALTIMESTAMP)),
    (4, 1, 2, 1, 1, DATEADD(DAY, -3, LOCALTIMESTAMP));
ALTER TABLE invoices ALTER COLUMN invoiceid RESTART WITH 100;

INSERT INTO invoice_items (invoiceid, productid, qty, price, discount, tax) VALUES
    (1, 1, 10, 220, 0, 110),
    (1, 3, 20, 35, 0, 126),
    (2, 2, 5, 180, 50, 45),
    (2, 5, 4, 400, 0, 0),
    (3, 6, 10, 650, 0, 0),
    (3, 4, 12, 50, 0, 108),
    (4, 1, 6, 220, 0, 66);

INSERT INTO payments (paymentid, orgid, userid, customerid, amount, modeofpay, description, paymentdate, isfullpay,
        createddate) VALUES
    (1, 1, 2, 1, 1500, 'Cash', 'Part payment', DATEADD(DAY, -35, CURRENT_DATE), 0, DATEADD(DAY, -35, LOCALTIMESTAMP)),
    (2, 1, 2, 2, 2000, 'Cheque', 'Cheque 004512', DATEADD(DAY, -5, CURRENT_DATE), 0, DATEADD(DAY, -5, LOCALTIMESTAMP)),
    (3, 1, 1, 4, 7100, 'Net-Banking', 'Full settlement', CURRENT_DATE, 1, LOCALTIMESTAMP);
ALTER TABLE payments ALTER COLUMN paymentid RESTART WITH 100;

INSERT INTO expenses (expenseid, orgid, userid, customerid, category, subject, amount, description, expensedate,
        createddate) VALUES
    (1, 1, 2, 1, 'Travel', 'Bus fare', 120, 'Visit to Jayanagar', DATEADD(DAY, -2, CURRENT_DATE), DATEADD(DAY, -2, LOCALTIMESTAMP)),
    (2, 1, 2, 2, 'Food', 'Lunch', 250, 'Lunch with client', CURRENT_DATE, LOCALTIMESTAMP);
ALTER TABLE expenses ALTER COLUMN expenseid RESTART WITH 100;

INSERT INTO activity (customerid, userid, orgid, activitytype, refid, subject, description, tempdate, typeofapp, createddate) VALUES
    (1, 2, 1, 'CREATED', NULL, 'Customer created', 'Sri Lakshmi Stores', DATEADD(DAY, -90, LOCALTIMESTAMP), NULL, DATEADD(DAY, -90, LOCALTIMESTAMP)),
    (2, 2, 1, 'CREATED', NULL, 'Customer created', 'Green Leaf Traders', DATEADD(DAY, -60, LOCALTIMESTAMP), NULL, DATEADD(DAY, -60, LOCALTIMESTAMP)),
    (3, 1, 1, 'CREATED', NULL, 'Customer created', 'Metro Mart', DATEADD(DAY, -30, LOCALTIMESTAMP), NULL, DATEADD(DAY, -30, LOCALTIMESTAMP)),
    (4, 1, 1, 'CREATED', NULL, 'Customer created', 'Kaveri Agencies', DATEADD(DAY, -120, LOCALTIMESTAMP), NULL, DATEADD(DAY, -120, LOCALTIMESTAMP)),
    (1, 2, 1, 'PURCHASE', 1, 'Invoice 1', 'Coconut Oil 1L x 10, Neem Soap x 20', DATEADD(DAY, -40, LOCALTIMESTAMP), NULL, DATEADD(DAY, -40, LOCALTIMESTAMP)),
    (2, 2, 1, 'PURCHASE', 2, 'Invoice 2', 'Sunflower Oil 1L x 5, Sona Masoori Rice 5kg x 4', DATEADD(DAY, -10, LOCALTIMESTAMP), NULL, DATEADD(DAY, -10, LOCALTIMESTAMP)),
    (4, 1, 1, 'PURCHASE', 3, 'Invoice 3', 'Basmati Rice 5kg x 10, Sandal Soap x 12', DATEADD(DAY, -1, LOCALTIMESTAMP), NULL, DATEADD(DAY, -1, LOCALTIMESTAMP)),
    (1, 2, 1, 'WISHLIST', 4, 'Quotation 4', 'Coconut Oil 1L x 6', DATEADD(DAY, -3, LOCALTIMESTAMP), NULL, DATEADD(DAY, -3, LOCALTIMESTAMP)),
    (1, 2, 1, 'PAYMENT', 1, 'Cash', 'Part payment', DATEADD(DAY, -35, LOCALTIMESTAMP), NULL, DATEADD(DAY, -35, LOCALTIMESTAMP)),
    (2, 2, 1, 'PAYMENT', 2, 'Cheque', 'Cheque 004512', DATEADD(DAY, -5, LOCALTIMESTAMP), NULL, DATEADD(DAY, -5, LOCALTIMESTAMP)),
    (4, 1, 1, 'PAYMENT', 3, 'Net-Banking', 'Full settlement', LOCALTIMESTAMP, NULL, LOCALTIMESTAMP),
    (1, 2, 1, 'EXPENSE', 1, 'Bus fare', 'Visit to Jayanagar', DATEADD(DAY, -2, LOCALTIMESTAMP), NULL, DATEADD(DAY, -2, LOCALTIMESTAMP)),
    (2, 2, 1, 'EXPENSE', 2, 'Lunch', 'Lunch with client', LOCALTIMESTAMP, NULL, LOCALTIMESTAMP);
