-- Stand-in store, sales list, wish list and notes: the notes about customers, with seed rows.
-- notes (AddFeadback, the notes list); each has a FEEDBACK row in the customer's timeline (activity.refid = noteid)
CREATE TABLE notes (
    noteid INT AUTO_INCREMENT PRIMARY KEY,
    orgid INT,
    userid INT,
    customerid INT,
    typeoffeedback VARCHAR(50),
    subject VARCHAR(200),
    comments VARCHAR(2000),
    createddate TIMESTAMP DEFAULT LOCALTIMESTAMP
);

INSERT INTO notes (noteid, orgid, userid, customerid, typeoffeedback, subject, comments, createddate) VALUES
    (1, 1, 2, 2, 'Feedback', 'Rice quality', 'Happy with the Sona Masoori rice, wants a monthly supply', DATEADD(DAY, -8, LOCALTIMESTAMP)),
    (2, 1, 1, 3, 'Enquiry', 'Bulk soap order', 'Asked for a price on 200 Neem Soap', DATEADD(DAY, -20, LOCALTIMESTAMP));
ALTER TABLE notes ALTER COLUMN noteid RESTART WITH 100;

INSERT INTO activity (customerid, userid, orgid, activitytype, refid, subject, description, tempdate, typeofapp, createddate) VALUES
    (2, 2, 1, 'FEEDBACK', 1, 'Rice quality', 'Happy with the Sona Masoori rice, wants a monthly supply', DATEADD(DAY, -8, LOCALTIMESTAMP), NULL, DATEADD(DAY, -8, LOCALTIMESTAMP)),
    (3, 1, 1, 'FEEDBACK', 2, 'Bulk soap order', 'Asked for a price on 200 Neem Soap', DATEADD(DAY, -20, LOCALTIMESTAMP), NULL, DATEADD(DAY, -20, LOCALTIMESTAMP));
