-- Customer details: a customer's stock of the organisation's products, and the visit timer's records.
CREATE TABLE customer_stock (
    customerid INT,
    productid INT,
    productstock VARCHAR(20), -- as typed on the Stock tab
    userid INT,
    orgid INT,
    updateddate TIMESTAMP DEFAULT LOCALTIMESTAMP,
    PRIMARY KEY (customerid, productid)
);

CREATE TABLE customer_elapsed_time (
    id INT AUTO_INCREMENT PRIMARY KEY,
    customerid INT,
    userid INT,
    orgid INT,
    starttime TIMESTAMP, -- start and stop as the device's clock gave them
    stoptime TIMESTAMP,
    createddate TIMESTAMP DEFAULT LOCALTIMESTAMP
);

INSERT INTO customer_stock (customerid, productid, productstock, userid, orgid, updateddate) VALUES
    (1, 1, '8', 2, 1, DATEADD(DAY, -20, LOCALTIMESTAMP)),
    (1, 3, '24', 2, 1, DATEADD(DAY, -20, LOCALTIMESTAMP));

INSERT INTO activity (customerid, userid, orgid, activitytype, refid, subject, description, tempdate, typeofapp, createddate) VALUES
    (1, 2, 1, 'STOCK', NULL, 'Stock updated', 'Coconut Oil 1L: 8, Neem Soap: 24', DATEADD(DAY, -20, LOCALTIMESTAMP), NULL, DATEADD(DAY, -20, LOCALTIMESTAMP));

-- the receipt photographed with customer 1's part payment (payment 1)
INSERT INTO gallery (orgid, userid, customerid, activityid, activitytype, galleryjson, createddate) VALUES
    (1, 2, 1, '1', 'payment', '[{"Image":[{"mainurl":"receipt-1.jpg"}]}]', DATEADD(DAY, -35, LOCALTIMESTAMP));
